package unnamed

/** The latest phone-shard progress (0..100) of the lucky draw. */
object ShardProgressHolder {
    var progress = 0
        private set

    fun update(progress: Int) {
        this.progress = progress
    }
}
