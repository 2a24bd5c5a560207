/*
 * Looks up a regex match group by name, throwing UnsupportedOperationException when the collection
 * cannot look up groups by name.
 */
package regex

import kotlin.text.MatchGroup
import kotlin.text.MatchGroupCollection
import kotlin.text.MatchNamedGroupCollection

@SinceKotlin("1.2")
public fun MatchGroupCollection.getNamedGroup(name: String): MatchGroup? = when (this) {
    is MatchNamedGroupCollection -> get(name)
    else -> throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
}
