/*
 * JNA struct holding a byte count and a data pointer; FieldOrder fixes the layout as len then
 * data, and ByValue passes it by value.
 */
package uniffi.opensy_wallet

import com.sun.jna.Pointer
import com.sun.jna.Structure

@Structure.FieldOrder("len", "data")
public open class ForeignBytes : Structure() {
    @JvmField
    public var len: Int = 0

    @JvmField
    public var data: Pointer? = null

    public class ByValue : ForeignBytes(), Structure.ByValue
}
