/*
 * Encrypts and decrypts strings with DES under a random key string kept in preferences, and both
 * methods rebuild the key from that string on each call.
 */
package com.lanlario.utils

import com.lanlario.pref.SharedPref
import java.security.Key
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object EncryDecry {
    /** Made at random on first use and kept in the app's preferences. */
    val secretKey: String
        get() = SharedPref["secure_key", ""].ifEmpty {
            UUID.randomUUID().toString().also { SharedPref.save("secure_key", it) }
        }
    fun encrypt(input:String):String{
        val cipher: Cipher = Cipher.getInstance("DES")
        val keyFactory = SecretKeyFactory.getInstance("DES")
        // DESKeySpec uses only the first 8 bytes of the UTF-8 key string.
        val key: Key = keyFactory.generateSecret(DESKeySpec(secretKey.toByteArray()))
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val plainTextBytes = input.toByteArray()
        val buf = cipher.doFinal(plainTextBytes)
        // ISO-8859-1 maps each byte to one character, so decrypt can turn this text back into the
        // exact ciphertext bytes.
        return String(buf, charset("ISO-8859-1"))

    }
    fun decrypt(input:String):String{

        val msg = input.toByteArray(charset("ISO-8859-1"))
        val cipher: Cipher = Cipher.getInstance("DES")
        val keyFactory = SecretKeyFactory.getInstance("DES")
        val key: Key = keyFactory.generateSecret(DESKeySpec(secretKey.toByteArray()))
        cipher.init(Cipher.DECRYPT_MODE, key)
        val plainTextBytes = cipher.doFinal(msg)
        // The decrypted bytes are read as UTF-8, which matches encrypt's toByteArray().
        return String(plainTextBytes)

    }
    }
