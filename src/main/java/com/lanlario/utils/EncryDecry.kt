package com.lanlario.utils

import java.security.Key
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object EncryDecry {
    val secretKey = ""
    fun encrypt(input:String):String{
        val cipher: Cipher = Cipher.getInstance("DES")
        val keyFactory = SecretKeyFactory.getInstance("DES")
        val key: Key = keyFactory.generateSecret(DESKeySpec(secretKey.toByteArray()))
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val plainTextBytes = input.toByteArray()
        val buf = cipher.doFinal(plainTextBytes)
        return String(buf, charset("ISO-8859-1"))

    }
    fun decrypt(input:String):String{

        val msg = input.toByteArray(charset("ISO-8859-1"))
        val cipher: Cipher = Cipher.getInstance("DES")
        val keyFactory = SecretKeyFactory.getInstance("DES")
        val key: Key = keyFactory.generateSecret(DESKeySpec(secretKey.toByteArray()))
        cipher.init(Cipher.DECRYPT_MODE, key)
        val plainTextBytes = cipher.doFinal(msg)
        return String(plainTextBytes)

    }
    }
