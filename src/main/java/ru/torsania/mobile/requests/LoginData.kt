package ru.torsania.mobile.requests

/**
 * Body of auth/sign-in, built as LoginData(password, username, "ANDROID"); Gson sends the property
 * names as the JSON keys.
 */
data class LoginData(
    val password: String,
    val username: String,
    val clientType: String
)
