/*
 * Encrypts or decrypts byte arrays in fixed-size blocks with an RSA public key given as Base64
 * X.509 text, using PKCS#1 v1.5 padding. Both methods are synchronized and rebuild the key and
 * cipher on every call.
 */
package com.amap.api.service.locationprovider;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    public static synchronized byte[] decrypt(byte[] data, String pubkey) throws Exception {
        byte[] keyBytes = Base64Util.decode(pubkey);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        // cipher
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        int len = data.length;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each ciphertext block is 256 bytes, the size for a 2048-bit modulus; 600 input bytes are
        // processed as 256, 256 and 88, and the plaintext pieces are concatenated.
        int key_size = 256;
        for(int i=0; (len-i*key_size)>0; i++) {
            byte[] tmp = null;
            if(len-i*key_size > key_size)
                tmp = cipher.doFinal(data, i*key_size, key_size);
            else
                tmp = cipher.doFinal(data, i*key_size, len-i*key_size);
            baos.write(tmp, 0, tmp.length);
        }

        byte[] ret = baos.toByteArray();
        baos.close();

        return ret;
    }

    public static synchronized byte[] encrypt(byte[] data, String pubkey) throws Exception {
        byte[] keyBytes = Base64Util.decode(pubkey);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        // cipher
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int len = data.length;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 245 is 256 minus the 11 bytes of PKCS#1 padding overhead. For example, 500 bytes become
        // 245, 245 and 10, giving three 256-byte output blocks, 768 bytes in all. Empty input
        // skips the loop and returns an empty array.
        int key_size = 245;
        for(int i=0; (len-i*key_size)>0; i++) {
            byte[] tmp = null;
            if(len-i*key_size > key_size)
                tmp = cipher.doFinal(data, i*key_size, key_size);
            else
                tmp = cipher.doFinal(data, i*key_size, len-i*key_size);
            baos.write(tmp, 0, tmp.length);
        }

        byte[] ret = baos.toByteArray();
        baos.close();

        return ret;
    }
}
