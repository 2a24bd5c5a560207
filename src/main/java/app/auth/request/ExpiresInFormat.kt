package app.auth.request

/**
 * The ticket lifetime as the gateway reads it: the number of minutes followed by "m", so 10
 * gives "10m".
 */
internal fun formatExpiresIn(expiresIn: Int): String = "${expiresIn}m"
