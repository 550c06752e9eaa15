package prefs

import android.util.Patterns

/**
 * Checks for the login and register forms (e-mail, password, verification code).
 */
class InputValidator private constructor() {
    companion object Checks {
        /**
         * Digits only, 4 to 6 of them: "1234" passes, while "123" and "12345a" fail, since matches
         * needs the whole string.
         */
        private val CODE = Regex("[0-9]{4,6}")

        fun isValidEmail(email: String?): Boolean =
            !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

        /**
         * 6 to 20 characters; the password fields are limited to 20.
         */
        fun isValidPassword(password: String?): Boolean =
            password != null && password.length in 6..20

        /**
         * A null code is rejected before the regex runs.
         */
        fun isValidCode(code: String?): Boolean = code != null && CODE.matches(code)
    }
}
