/*
 * Implements UniffiCleaner with a java.lang.ref.Cleaner owned by each instance, wrapping every
 * registration in a JavaLangRefCleanable.
 */
package uniffi.opensy_wallet

import java.lang.ref.Cleaner

// Implement the cleaner interface
internal class JavaLangRefCleaner : UniffiCleaner {
  val cleaner = Cleaner.create()

  override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
      JavaLangRefCleanable(cleaner.register(value, cleanUpTask))
}
