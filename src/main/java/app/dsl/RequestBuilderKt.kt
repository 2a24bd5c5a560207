package app.dsl

import kotlin.SinceKotlin
import kotlin.internal.InlineOnly
import kotlin.internal.b_2

// Inlined at call sites; the builder is never invoked here.
@RequestBuilderApi
@SinceKotlin("1.3")
@b_2
@InlineOnly
private inline fun applyBuilder(
        builder: (RequestBuilder) -> Unit)
{
}
