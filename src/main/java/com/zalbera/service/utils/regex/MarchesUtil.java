package com.zalbera.service.utils.regex;

import java.util.regex.Pattern;

/** Regular-expression checks. */
public class MarchesUtil {

    /** @return true when the whole input matches regex; false for a null input */
    public static boolean execMatches(String regex, String input) {
        return input != null && Pattern.compile(regex).matcher(input).matches();
    }
}
