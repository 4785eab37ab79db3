/*
 * Single callback reporting a toggle's new checked state.
 */
package app.chat.callback

interface SwitchListener {
    //开关状态变化
    fun onToggle(isChecked: Boolean)
}
