/*
 * Builds any requested ViewModel by reflection through a public constructor taking a single
 * RestAPI, passing the shared api. A class without such a constructor throws
 * NoSuchMethodException.
 */
package com.obvizo.tntv.helpers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obvizo.tntv.services.RestAPI

class ViewModelFactory (val api:RestAPI) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(RestAPI::class.java)
            .newInstance(api)
    }

}
