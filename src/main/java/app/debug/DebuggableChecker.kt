/*
 * Decides whether the app counts as debuggable. It runs a shell command through execShell and
 * returns true at once when the output matches a fixed decoded string. Otherwise it tests the
 * manifest's FLAG_DEBUGGABLE bit. If the command fails, execShell yields null and the result is
 * false without the flag ever being read.
 */
package app.debug

import android.content.Context
import android.content.pm.ApplicationInfo
import app.text.bytes.ByteXorDecoder
import app.text.bytes.StringDecoder

object DebuggableChecker {

    fun isAppDebuggable(context: Context): Boolean = hasDebugFlagOrRoot(context)

    /**
     * Any exception is printed and turned into null, which hasDebugFlagOrRoot treats as false.
     */
    fun execShell(command: String): String? {
        return try {
            ShellCommand.executeCommand(command)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun hasDebugFlagOrRoot(context: Context): Boolean {
        val result = execShell(ByteXorDecoder.decode(byteArrayOf(), 87))
        var isDebuggable = false
        if (result != null) {
            if (result == StringDecoder.decode(byteArrayOf(), 215)) {
                return true
            }
            val applicationInfo = context.applicationInfo
            isDebuggable = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            log(StringDecoder.decode(byteArrayOf(), 111) + isDebuggable)
        }
        return isDebuggable
    }
}
