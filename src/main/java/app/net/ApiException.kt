/*
 * Carries a numeric error code and message as an exception; two instances are equal only when both
 * code and message match, and hashCode combines the same two fields.
 */
package app.net

class ApiException(val errorCode: Int, val errorMsg: String) : Exception(errorMsg) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiException) return false
        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false
        return true
    }

    override fun hashCode(): Int {
        var result = errorCode
        result = 31 * result + errorMsg.hashCode()
        return result
    }

    override fun toString(): String {
        return "code:$errorCode,msg;$errorMsg"
    }

}
