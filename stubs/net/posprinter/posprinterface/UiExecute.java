// Stand-in for the POS printer SDK's result callback, called on the main thread.
package net.posprinter.posprinterface;

public interface UiExecute {
    void onsucess();

    void onfailed();
}
