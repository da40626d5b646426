/*
 * Holds an address and its coordinates, all as optional strings.
 */
package com.lanlario.commonclass

data class UserLocationInfo(
    var address:String?=null,
    var city:String?=null,
    var country:String?=null,
    var state:String?=null,
    var latitude:String?=null,
    var longitude:String?=null,
    var pincode:String?=null
)
