/*
 * connect returns void and takes a LoadCallback for its results; getConnection and disconnect
 * complete the contract.
 */
package evnotra.contract.presenters;

import evnotra.contract.callbacks.LoadCallback;
import evnotra.contract.model.ConnectionInfo;

/**
 * Connection Presenter Interface
 */
public interface ConnectionPresenter {

    void connect(String value, LoadCallback callback);

    void disconnect();

    ConnectionInfo getConnection();
}
