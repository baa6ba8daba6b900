// Stand-in for the POS printer SDK's ESC/POS commands for 80 mm printers.
package net.posprinter.utils;

public class DataForSendToPrinterPos80 {

    /** LF: prints the buffer and feeds one line. */
    public static byte[] printAndFeedLine() {
        return new byte[]{0x0A};
    }
}
