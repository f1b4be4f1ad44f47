/*
 * Produces lowercase or uppercase hex MD5 digests of strings and of files. The 16-character form
 * is cut from the 32-character string form. The path overload of the file digest delegates to the
 * File overload, which reads the file in chunks and returns an empty string instead of throwing
 * when the file is missing or unreadable.
 */
package com.example.module.common.http.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    public static String MD5StringTo16Bit(String encStr, boolean upperCase ) throws Exception {
        String result = null;
        String tempStr = MD5StringTo32Bit(encStr, upperCase);
        // A 32-character digest keeps characters 8 to 23, the middle 8 digest bytes; a null input
        // gives an empty 32-bit result, so this returns "".
        if ( tempStr.length() == 32 )
            result = tempStr.substring(8, 24);
        else
            result = "";
        return result;
    }


    public static String MD5StringTo32Bit(String encStr, boolean upperCase) throws Exception {
        String result = "";
        if (encStr != null) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(encStr.getBytes());
            for (int i = 0; i < digest.length; i++) {
                // Masking turns the signed byte into 0..255 so toHexString gets no sign-extended
                // value, e.g. byte -1 becomes 255 and then "ff".
                int value = 0xFF & digest[i];
                String val = Integer.toHexString(value);
                // Single-digit values are left-padded so every byte adds exactly two characters,
                // e.g. 10 becomes "0a", giving 32 characters for the 16-byte digest.
                if (val.length() == 1) val = "0" + val;
                result += val;
            }
        }
        if (upperCase) return result.toUpperCase();
        return result.toLowerCase();

    }

    public static String getFileMd5( String path )
    {
        // Null or empty paths return "" without touching the filesystem.
        if ( TextUtils.isEmpty( path ) ) return "";
        return getFileMd5( new File( path ) );
    }

    public static String getFileMd5( File localFile )
    {
        RandomAccessFile file = null;
        try
        {
            MessageDigest md5 = MessageDigest.getInstance( "MD5" );
            if ( localFile == null ) return "";
            if( !localFile.exists() ) return "";

            file = new RandomAccessFile( localFile, "r" );

            int length;

            // The file is digested in 10 MiB chunks; only the first length bytes of each read go
            // into the digest because the last read may be partial.
            byte[] bytes = new byte[10 * 1024 * 1024];
            while ( ( length = file.read( bytes ) ) != -1 )
            {
                md5.update( bytes, 0, length );
            }
            // Signum 1 treats the digest bytes as a positive magnitude, so the hex string never
            // carries a minus sign.
            BigInteger bigInt = new BigInteger( 1, md5.digest() );

            String md5Result = bigInt.toString( 16 );

            while ( md5Result.length() < 32 )
            {
                //BigInteger 会丢掉前导0，在左侧补齐0至32位
                md5Result = "0" + md5Result;
            }

            return md5Result;
        }
        catch ( FileNotFoundException e )
        {
            e.printStackTrace();
        }
        catch ( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
        finally
        {
            // The file is closed whether the digest finished or one of the exceptions was caught.
            if ( file != null )
            {
                try
                {
                    file.close();
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a caught exception, so callers get "" instead of an exception.
        return "";
    }


}
