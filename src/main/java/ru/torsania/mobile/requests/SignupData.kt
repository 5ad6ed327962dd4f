package ru.torsania.mobile.requests

/**
 * Body of auth/sign-up: the same credentials as LoginData.
 */
data class SignupData(
    val password: String,
    val username: String,
    val clientType: String
)
