/*
 * Binds the SMS login screen's views to an SMSLoginViewModel held as the handler variable. Changes
 * are tracked as bits in mDirtyFlags: 1 is the send-button enabled field, 2 the send-button text,
 * 4 login enabled, 8 a new handler and 16 a full invalidation. Setting the handler or a change in
 * an observed field sets a bit and requests a rebind. executeBindings later takes and clears the
 * bits and writes only the affected values into the views. Clicks and after-text edits return
 * through numbered callback objects into the two _internalCallback methods, which forward them to
 * whatever handler is current at that moment.
 */
package cn.zaldarix.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginViewModel;

public class SmsLoginActivityBinding extends ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener, android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final Button loginButton;
    public final Button sendCodeButton;
    public final EditText phoneEdit;
    public final EditText codeEdit;
    private final LinearLayout mboundView0;
    public final Toolbar toolbar;
    /**
     * After-text callbacks for the two edit fields; each carries a source id that
     * _internalCallbackAfterTextChanged switches on.
     */
    private final TextViewBindingAdapter.AfterTextChanged codeEditandroidTextAttrChanged;
    private final TextViewBindingAdapter.AfterTextChanged phoneEditandroidTextAttrChanged;
    /**
     * May be null, in which case enabled states bind as false, the button text as null, and clicks
     * and edits are dropped.
     */
    private SMSLoginViewModel smsLoginHandler;
    private final View.OnClickListener smsLoginHandlerLoginKotlinFunction027Impl;
    private final View.OnClickListener smsLoginHandlerSendCodeKotlinFunction0View24460Impl;
    /**
     * Starts with every bit set so the first executeBindings pass writes all values and listeners.
     */
    private long mDirtyFlags = -1L;

    static {
        // Views without a binding expression are found by id; the toolbar lands in slot 5 of the
        // bindings array.
        sViewsWithIds.put(R.id.toolbar, 5);
    }

    public SmsLoginActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observable fields this binding registers, matching local field
        // ids 0 to 2 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3);
        // Collects the 6 layout views into an array indexed by binding slot; slots 0 to 4 come
        // from the layout's binding tags and 5 from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.sendCodeButton = (Button) bindings[3];
        this.sendCodeButton.setTag(null);
        this.phoneEdit = (EditText) bindings[1];
        this.phoneEdit.setTag(null);
        this.codeEdit = (EditText) bindings[2];
        this.codeEdit.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.loginButton = (Button) bindings[4];
        this.loginButton.setTag(null);
        this.toolbar = (Toolbar) bindings[5];
        setRootTag(root);
        // Callback source ids: 1 phone text, 2 code text, 3 send code click, 4 login click
        this.codeEditandroidTextAttrChanged = new android.databinding.generated.callback.AfterTextChanged(this, 2);
        this.phoneEditandroidTextAttrChanged = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        this.smsLoginHandlerLoginKotlinFunction027Impl = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.smsLoginHandlerSendCodeKotlinFunction0View24460Impl = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Marks everything dirty and schedules the first binding pass.
        invalidateAll();
    }

    public static SmsLoginActivityBinding bind(View root, DataBindingComponent bindingComponent) {
        // The root must carry the layout tag this class was built for; any other layout throws
        // here instead of having its views cast to the wrong types.
        if (!"layout/activity_sms_login_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + root.getTag());
        } else {
            return new SmsLoginActivityBinding(bindingComponent, root);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 16 is inside every mask executeBindings tests, so on
            // its own it forces all values and listeners to be rewritten.
            this.mDirtyFlags = 16L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change bit is still waiting for executeBindings.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the handler; any other id returns false so the caller can tell the
        // variable was not consumed.
        if (1 == variableId) {
            this.setSmsLoginHandler((SMSLoginViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    public void setSmsLoginHandler(SMSLoginViewModel SmsLoginHandler) {
        this.smsLoginHandler = SmsLoginHandler;
        synchronized (this) {
            // Bit 8 is in masks 25, 26 and 28, so a new handler refreshes all three observed
            // values and re-registers their fields. Listeners (bit 16) are left alone because they
            // look up the handler each time an event arrives.
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 codeButtonEnabled, 1
        // codeButtonText, 2 loginEnabled. Each case sets that field's own dirty bit.
        switch (localFieldId) {
            case 0:
                return this.onChangeSendEnabled((ObservableField) object, fieldId);
            case 1:
                return this.onChangeSendText((ObservableField) object, fieldId);
            case 2:
                return this.onChangeLoginEnabled((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeSendEnabled(ObservableField<Boolean> SendEnabled, int fieldId) {
        // ObservableField.set reports field id 0, meaning the whole value changed. Any other id
        // returns false, and then no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onChangeSendText(ObservableField<String> SendText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean onChangeLoginEnabled(ObservableField<Boolean> LoginEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        ObservableField<Boolean> SendEnabledJavaLangBooleanGet = null;
        long dirtyFlags = 0L;
        ObservableField<String> SendTextJavaLangStringGet = null;
        boolean loginEnabledJavaLangBooleanGet = false;
        String smsLoginHandlerSendTextGet = null;
        ObservableField<Boolean> LoginEnabledJavaLangBooleanGet = null;
        boolean sendEnabledJavaLangBooleanGet = false;
        // Bits are read and cleared under the lock, so a change that arrives during this pass sets
        // fresh bits and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        SMSLoginViewModel smsLoginHandler = this.smsLoginHandler;
        // Example: only loginEnabled changed, so dirtyFlags is 4. 31 & 4 passes, 25 & 4 and 26 & 4
        // are 0, and 28 & 4 passes, so only the login button's enabled state is read and written.
        if ((31L & dirtyFlags) != 0L) {
            if ((25L & dirtyFlags) != 0L) {
                if (smsLoginHandler != null) {
                    SendEnabledJavaLangBooleanGet = smsLoginHandler.codeButtonEnabled;
                }

                // Registering slot 0 replaces any earlier field there, so a previous handler's
                // field stops reaching this binding; passing null just clears the slot.
                this.updateRegistration(0, SendEnabledJavaLangBooleanGet);
                // safeUnbox turns a missing field or a null value into false, so the button is
                // disabled when there is no handler.
                sendEnabledJavaLangBooleanGet = safeUnbox(SendEnabledJavaLangBooleanGet != null ? SendEnabledJavaLangBooleanGet.get() : null);
            }

            if ((26L & dirtyFlags) != 0L) {
                if (smsLoginHandler != null) {
                    SendTextJavaLangStringGet = smsLoginHandler.codeButtonText;
                }

                this.updateRegistration(1, SendTextJavaLangStringGet);
                // The text stays null when there is no handler or field.
                if (SendTextJavaLangStringGet != null) {
                    smsLoginHandlerSendTextGet = SendTextJavaLangStringGet.get();
                }
            }

            if ((28L & dirtyFlags) != 0L) {
                if (smsLoginHandler != null) {
                    LoginEnabledJavaLangBooleanGet = smsLoginHandler.loginEnabled;
                }

                this.updateRegistration(2, LoginEnabledJavaLangBooleanGet);
                loginEnabledJavaLangBooleanGet = safeUnbox(LoginEnabledJavaLangBooleanGet != null ? LoginEnabledJavaLangBooleanGet.get() : null);
            }
        }

        if ((25L & dirtyFlags) != 0L) {
            this.sendCodeButton.setEnabled(sendEnabledJavaLangBooleanGet);
        }

        // Listeners are attached only on full invalidation. They dispatch by source ids 1 to 4 and
        // read the handler per event, so a handler change does not require reattaching them.
        if ((16L & dirtyFlags) != 0L) {
            this.sendCodeButton.setOnClickListener(this.smsLoginHandlerSendCodeKotlinFunction0View24460Impl);
            // Only the after-text hook is installed; the before-text, on-text and inverse-binding
            // slots are passed as null.
            TextViewBindingAdapter.BeforeTextChanged beforeTextChangedDefaultNull = null;
            TextViewBindingAdapter.OnTextChanged onTextChangedDefaultNull = null;
            InverseBindingListener textAttrChangedDefaultNull = null;
            TextViewBindingAdapter.setTextWatcher(this.phoneEdit, beforeTextChangedDefaultNull, onTextChangedDefaultNull, this.phoneEditandroidTextAttrChanged, textAttrChangedDefaultNull);
            TextViewBindingAdapter.setTextWatcher(this.codeEdit, beforeTextChangedDefaultNull, onTextChangedDefaultNull, this.codeEditandroidTextAttrChanged, textAttrChangedDefaultNull);
            this.loginButton.setOnClickListener(this.smsLoginHandlerLoginKotlinFunction027Impl);
        }

        if ((26L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.sendCodeButton, smsLoginHandlerSendTextGet);
        }

        if ((28L & dirtyFlags) != 0L) {
            this.loginButton.setEnabled(loginEnabledJavaLangBooleanGet);
        }

    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        SMSLoginViewModel smsLoginHandler;
        boolean _tmp;
        // Source 3 is the send-code button and 4 the login button; with no handler the click does
        // nothing.
        switch (sourceId) {
            case 3:
                smsLoginHandler = this.smsLoginHandler;
                _tmp = smsLoginHandler != null;
                if (_tmp) {
                    smsLoginHandler.sendCode();
                }
                break;
            case 4:
                smsLoginHandler = this.smsLoginHandler;
                _tmp = smsLoginHandler != null;
                if (_tmp) {
                    smsLoginHandler.login();
                }
        }

    }

    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId, Editable callbackArg_0) {
        SMSLoginViewModel smsLoginHandler;
        boolean _tmp;
        // Source 1 is the phone field and 2 the code field. The Editable is passed to the handler
        // as is, and edits are ignored while no handler is set.
        switch (sourceId) {
            case 1:
                smsLoginHandler = this.smsLoginHandler;
                _tmp = smsLoginHandler != null;
                if (_tmp) {
                    smsLoginHandler.onPhoneChanged(callbackArg_0);
                }
                break;
            case 2:
                smsLoginHandler = this.smsLoginHandler;
                _tmp = smsLoginHandler != null;
                if (_tmp) {
                    smsLoginHandler.onCodeChanged(callbackArg_0);
                }
        }

    }
}
