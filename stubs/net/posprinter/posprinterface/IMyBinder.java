// Stand-in for the POS printer SDK's service interface.
package net.posprinter.posprinterface;

public interface IMyBinder {
    void connectBtPort(String mac, UiExecute execute);

    void writeDataByYouself(UiExecute execute, ProcessData data);
}
