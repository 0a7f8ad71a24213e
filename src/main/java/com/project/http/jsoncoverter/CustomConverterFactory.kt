/*
 * Plugs Gson into Retrofit by looking up a Gson TypeAdapter for each endpoint's declared type and
 * wrapping it in the custom request or response converter. Both converters share the one Gson
 * given to the constructor, so its settings govern serialization in both directions.
 */
package com.project.http.jsoncoverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class CustomConverterFactory(private val mGson: Gson) : Converter.Factory() {

    companion object {

        /**
         * The no-argument form builds a default Gson, with no registered type adapters or naming
         * policy.
         */
        fun create(): CustomConverterFactory {
            return create(Gson())
        }

        fun create(gson: Gson): CustomConverterFactory {
            return CustomConverterFactory(gson)
        }
    }

    override fun responseBodyConverter(type: Type?, annotations: Array<out Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        val typeAdapter = mGson.getAdapter(TypeToken.get(type))
        return CustomResponseBodyConverter(mGson,typeAdapter)
    }

    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<out Annotation>?, methodAnnotations: Array<out Annotation>?, retrofit: Retrofit?): Converter<*, RequestBody>? {
        val typeAdapter = mGson.getAdapter(TypeToken.get(type))
        return CustomRequestBodyConverter(mGson,typeAdapter)
    }
}
