package com.lanlavo.common;

import java.util.regex.Pattern;

/**
 * Checks of the texts the clients send.
 */
public final class Regular {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private Regular() {
    }

    /** whether the text is an e-mail address (name@domain.tld) */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
