// Stand-in for the POS printer SDK's job source: the byte blocks to send, in order.
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
