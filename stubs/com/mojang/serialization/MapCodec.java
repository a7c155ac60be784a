// Stand-in for DataFixerUpper's MapCodec: blocks only hand one back; no data is encoded here.
package com.mojang.serialization;

public class MapCodec<A> {
}
