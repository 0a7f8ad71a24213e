/*
 * Event carrying a school's flag, id and name, compared by value.
 */
package com.common.manager.eventbus

data class SchoolEvent(var flag: Int, var id: String, var name: String) {
}
