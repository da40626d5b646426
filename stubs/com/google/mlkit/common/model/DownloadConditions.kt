// Stand-in for ML Kit's DownloadConditions (not served here): no conditions are kept, since the
// stand-in model manager downloads nothing.
package com.google.mlkit.common.model

class DownloadConditions private constructor() {
    class Builder {
        fun build(): DownloadConditions = DownloadConditions()
    }
}
