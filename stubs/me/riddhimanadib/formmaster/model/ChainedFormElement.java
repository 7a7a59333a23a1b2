// Stand-in for the FormMaster form library fork (not served): gives every element type the base setters with its own
// return type, because the app chains them (FormElementTextNumber.createInstance().setTag(1).setTitle(..)...) and
// assigns the result to the element type.
package me.riddhimanadib.formmaster.model;

public abstract class ChainedFormElement<T extends ChainedFormElement<T>> extends BaseFormElement {

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    @Override
    public T setTag(int tag) {
        super.setTag(tag);
        return self();
    }

    @Override
    public T setTitle(String title) {
        super.setTitle(title);
        return self();
    }

    @Override
    public T setHint(String hint) {
        super.setHint(hint);
        return self();
    }

    @Override
    public T setValue(String value) {
        super.setValue(value);
        return self();
    }

    @Override
    public T setRequired(boolean required) {
        super.setRequired(required);
        return self();
    }
}
