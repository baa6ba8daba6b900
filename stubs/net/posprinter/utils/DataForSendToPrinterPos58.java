// Stand-in for the POS printer SDK's ESC/POS commands for 58 mm printers.
package net.posprinter.utils;

public class DataForSendToPrinterPos58 {

    /** ESC @: clears the buffer and resets the printer's settings. */
    public static byte[] initializePrinter() {
        return new byte[]{0x1B, 0x40};
    }
}
