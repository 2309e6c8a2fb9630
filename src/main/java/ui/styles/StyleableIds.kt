package ui.styles

import com.dalvebex.apk2tv.R

object StyleableIds {
    @JvmField val deviceResolvingTextView: IntArray = R.styleable.DeviceResolvingTextView
}
