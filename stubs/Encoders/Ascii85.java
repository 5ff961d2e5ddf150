/*
 * Stand-in for the maker's Encoders toolkit library: hands on to com.github.fzakaria:ascii85.
 */
package Encoders;

import java.nio.charset.StandardCharsets;

public class Ascii85 {

    public static String encode(String text) {
        return com.github.fzakaria.ascii85.Ascii85.encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        return new String(com.github.fzakaria.ascii85.Ascii85.decode(text), StandardCharsets.UTF_8);
    }
}
