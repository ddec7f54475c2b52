/*
 * Dialog form for an SMB connection, with fields for name, address, user, share, domain and
 * password, plus an anonymous checkbox. The connection passed to the constructor is read only in
 * edit mode, where initViews copies each of its values into the matching field. Results go to a
 * callback, which is either given through setListener or taken from the hosting context when the
 * dialog attaches. The view fields are filled in through the BindView annotation.
 */
package es.lorratec.file.manager.fileexplorer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import fileexplorer.filemanager.R;

import smb.SmbConnection;

import media.SmbListener;

public class SmbDialogFragment extends base.BaseDialogFragment {

    private Handler handler;
    Context context;
    SmbDialogCallback listener;
    SmbConnection connection;

    @BindView
    AppCompatEditText connectionET;
    @BindView
    AppCompatEditText ipET;
    @BindView
    AppCompatEditText usernameET;
    @BindView
    AppCompatEditText shareNameET;
    @BindView
    AppCompatEditText domainET;
    @BindView
    AppCompatEditText passwordET;
    @BindView
    AppCompatCheckBox anonymousCb;

    /**
     * The connection is stored as given; nothing reads it unless the edit argument is true.
     */
    public SmbDialogFragment( SmbConnection connection ) {
        this.connection = connection;
    }

    /**
     * The activity is known only once the dialog is attached; it becomes the callback unless
     * setListener gave one before.
     */
    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        if ( listener == null && context instanceof SmbDialogCallback ) listener = ( SmbDialogCallback ) context;
        this.context = context;
    }

    @Override
    protected void initViews() {
        handler = new Handler();
        // The edit flag defaults to false, so the fields stay as the layout defines them unless
        // the arguments set it; the arguments bundle must exist, and in edit mode connection must
        // not be null.
        if ( getArguments().getBoolean( "edit", false ) ) {
            connectionET.setText( connection.getName() );
            ipET.setText( connection.getIp() );
            usernameET.setText( connection.getUsername() );
            shareNameET.setText( connection.getShareName() );
            domainET.setText( connection.getDomain() );
            passwordET.setText( connection.getPassword() );
            anonymousCb.setChecked( connection.isAnonymous() );
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.es_smb_dialog;
    }

    /**
     * Replaces whatever callback onAttach picked up from the activity.
     */
    public void setListener( SmbListener listener ) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Marker interface with no methods; onAttach uses it only in an instanceof check on the host
     * context.
     */
    public interface SmbDialogCallback {
    }

}
