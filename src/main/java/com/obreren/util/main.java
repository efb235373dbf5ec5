/*
 * Loads the configuration directory given as the second argument into a new Configuration, and
 * does nothing more.
 */
package com.obreren.util;

import org.apache.hadoop.conf.Configuration;

public class main {

    public static void main(String[] args) {
        Configuration conf = new Configuration() ;
        // args[1] is read, not args[0], so fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        Config.setConf(args[1], conf);
    }
}
