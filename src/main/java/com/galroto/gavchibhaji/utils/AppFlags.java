/*
 * Process-wide flag: a mutable static string that starts as "true".
 */
package com.galroto.gavchibhaji.utils;

public class AppFlags {

    public static String askBeforeExit="true";

}
