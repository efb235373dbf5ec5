/*
 * Builds a java.net.URI and a Hadoop Path from the same string, with a scheme and a colon in the
 * last segment, and prints both for comparison.
 */
package com.obreren.test;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.hadoop.fs.Path;

public class Test {
    public static void main(String[] args) throws IOException, URISyntaxException {
        String str = "s3://path/foo/bar:adf";
        URI uri = new URI(str);
        // The two-argument Path constructor resolves the child string against the parent string.
        Path path = new Path(str,str);
        System.out.println(path);
        System.out.println(uri);
    }
}
