package unnamed

/** Mainland mobile numbers: 11 digits starting 13..19. */
object PhoneValidator {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    fun isValid(phone: String): Boolean = PHONE.matches(phone)
}
