// Stand-in for BluetoothKit (com.inuker.bluetooth.library): the app only names the type.
package com.inuker.bluetooth.library;

public class BluetoothClient {
}
