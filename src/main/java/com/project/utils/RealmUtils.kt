package com.project.utils

import com.project.http.entity.MovieHistoryModel
import com.project.http.entity.MovieLikeModel
import io.realm.Realm
import io.realm.RealmModel

/**
 * History and favourite rows by primary key "did". Each call opens and closes its own Realm, so the player's
 * timer thread may call it too, and queries hand back detached copies (or null).
 */
object RealmUtils {

    fun queryLikeModelById(did: String): MovieLikeModel? = queryById(MovieLikeModel::class.java, did)

    fun queryHistoryModelById(did: String?): MovieHistoryModel? = queryById(MovieHistoryModel::class.java, did)

    fun copyOrUpdateMovieModel(model: RealmModel) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { it.copyToRealmOrUpdate(model) }
        } finally {
            realm.close()
        }
    }

    private fun <T : RealmModel> queryById(clazz: Class<T>, did: String?): T? {
        val realm = Realm.getDefaultInstance()
        try {
            return realm.copyFromRealm(realm.where(clazz).equalTo("did", did).findAll()).firstOrNull()
        } finally {
            realm.close()
        }
    }
}
