/*
 * Runs an external program and returns its standard output as text. Any output on the error stream
 * raises ShellException instead. executeCommand splits a command string into tokens and passes
 * them to execute.
 */
package app.debug

import app.assetloader.LogUtils
import app.text.bytes.ByteXorDecoder
import app.text.bytes.StringDecoder
import java.io.IOException

object ShellCommand {

    class ShellException(message: String) : Exception(message)

    @Throws(ShellException::class, IOException::class)
    fun executeCommand(command: String): String {
        /**
         * Splits on runs of whitespace and does not handle quotes, so "  ls  -l " becomes ["ls",
         * "-l"]. The trim call stops leading spaces from producing an empty first token.
         */
        return execute(command.trim().split(Regex("\\s+")).toTypedArray())
    }

    /**
     * Runs the process, logs its error and standard output, and fails with
     * [ShellException] if anything was written to the error stream.
     */
    @Throws(ShellException::class, IOException::class)
    fun execute(command: Array<String>): String {
        val proc = Runtime.getRuntime().exec(command)
        val stderr = proc.errorStream.bufferedReader().readText()
        LogUtils.debugDetail(StringDecoder.decode(byteArrayOf(), 137), StringDecoder.decode(byteArrayOf(), 234) +stderr)
        // Any error-stream text, even a warning, fails the call before standard output is read.
        if (stderr.length > 0) {
            throw ShellException(stderr)
        }

        val output = proc.inputStream.bufferedReader().readText()
        LogUtils.debug(ByteXorDecoder.decode(byteArrayOf(), 190), ByteXorDecoder.decode(byteArrayOf(), 182) + output)
        return output
    }
}
