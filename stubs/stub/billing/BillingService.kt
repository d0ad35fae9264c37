// Stand-in for the app store's billing service, which can't be had here. No payment can be made, so
// every purchase answers unpaid; only a test's own call to answerPaid makes the next one answer paid.
package stub.billing

object BillingService {
    @Volatile
    private var nextPaid = false

    /**
     * For tests only: the next purchase answers paid.
     */
    fun answerPaid() {
        nextPaid = true
    }

    /**
     * Asks for the membership to be paid; true only when it was.
     */
    fun purchase(): Boolean = nextPaid.also { nextPaid = false }
}
