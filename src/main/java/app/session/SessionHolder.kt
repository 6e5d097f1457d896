package app.session

class SessionHolder {
    /**
     * One session is created per holder at construction and returned unchanged by getSession.
     */
    private val session = ib.b_2()

    fun close() {
        session.d()
    }

    fun getSession(): ib.b_2 {
        return session
    }
}
