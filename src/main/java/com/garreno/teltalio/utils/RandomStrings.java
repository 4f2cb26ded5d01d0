/*
 * Builds random strings of digits and uppercase letters, each of the 36 characters equally likely,
 * from one shared SecureRandom.
 */
package com.garreno.teltalio.utils;

import java.security.SecureRandom;

public abstract class RandomStrings { 
    static SecureRandom rnd = new SecureRandom();

    public static String randomString( int len ) { 
      StringBuilder sb = new StringBuilder( len );
      String ab = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
      for( int i = 0; i < len; i++ ) 
        sb.append( ab.charAt( rnd.nextInt(ab.length()) ) );
      return sb.toString();
    }
}
