// Stand-in for FastBle (com.clj.fastble.data): the app only names the type.
package com.clj.fastble.data;

public class BleDevice {
}
