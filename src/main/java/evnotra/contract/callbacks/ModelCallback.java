package evnotra.contract.callbacks;

import evnotra.contract.model.ModelData;

/**
 * Model Callback
 */
public interface ModelCallback {

    /**
     * Has a single abstract method, so a lambda can implement it where the language level allows.
     */
    void onModel(ModelData model);
}
