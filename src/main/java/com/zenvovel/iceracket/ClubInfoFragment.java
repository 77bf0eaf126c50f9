/*
 * Shows the club's details, all read from the application-wide club configuration: name, rotating
 * images, phone, email, description, address, map, web and social links, and a legal-conditions
 * link. onCreate records whether CALL_PHONE is already granted. onCreateView fills one inflated
 * view that is reused across calls, and it wires each icon to a small listener that keeps a
 * reference to this fragment. Tapping the phone icon either dials straight away or asks for the
 * permission, and onRequestPermissionsResult places the call once the grant arrives.
 */
package com.zenvovel.iceracket;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class ClubInfoFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance;
     * the else branch below detaches it before it is returned again.
     */
    protected View rootView;
    //boolean to check permission is granted or not
    Boolean hasCallPermission = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
        //check call phone permission
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE);
        // Only a grant sets the flag; otherwise it stays false and the first tap on the phone icon
        // asks for the permission instead of dialing.
        if (result == PackageManager.PERMISSION_GRANTED)
            hasCallPermission = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.info_club, container, false);
        } else {
            // Do not inflate the layout again.
            // The returned View of onCreateView will be added into the fragment.
            // However it is not allowed to be added twice even if the parent is same.
            // So we must remove rootView from the parent view group it may still have
            // (it will be added back).
            if (this.rootView.getParent() != null)
                ((ViewGroup) this.rootView.getParent()).removeView(rootView);
        }

        ((MainActivity) getActivity()).hideActionBar();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.info));
        ((MainActivity) getActivity()).setHomeButtonEnabled(false);

        final TextView titulo = (TextView) rootView.findViewById(R.id.title);
        titulo.setText(MyApp.getInstance().getClubConfig().getName());
        ((ViewFlipper) rootView.findViewById(R.id.flipper1)).startFlipping();
        TextView telefonos = (TextView) rootView.findViewById(R.id.telefonos);
        LinearLayout layoutTelefonos = (LinearLayout) rootView.findViewById(R.id.layout_telefonos);
        String tfnos = MyApp.getInstance().getClubConfig().getPhone();
        // A null or empty phone makes the row INVISIBLE (it still takes its space) and attaches no
        // listener, so dialing can only start when a number exists.
        if (tfnos != null && tfnos.length() > 0) {
            telefonos.setText(tfnos);
            layoutTelefonos.setVisibility(View.VISIBLE);
            ImageView imgTel = (ImageView) rootView.findViewById(R.id.imgTel);
            // Tints the icon with the personal colour; every icon that gets a listener below is
            // tinted the same way.
            imgTel.setColorFilter(ContextCompat.getColor(getActivity(), R.color.personal));
            // The listener reads hasCallPermission and calls dialPhone or requestPermissions on
            // this fragment.
            imgTel.setOnClickListener(new CallClickListener(this));
        } else
            layoutTelefonos.setVisibility(View.INVISIBLE);
        TextView email = (TextView) rootView.findViewById(R.id.eMail);
        LinearLayout layoutEmail = (LinearLayout) rootView.findViewById(R.id.layout_email);
        final String clubEmail = MyApp.getInstance().getClubConfig().getEmail();
        // Same rule as the phone row; the email string is fixed into its listener here, so a later
        // config change only takes effect after the next onCreateView.
        if (clubEmail != null && clubEmail.length() > 0) {
            email.setText(clubEmail);
            layoutEmail.setVisibility(View.VISIBLE);
            ImageView imgMail = (ImageView) rootView.findViewById(R.id.imgMail);
            imgMail.setColorFilter(ContextCompat.getColor(getActivity(), R.color.personal));
            imgMail.setOnClickListener(new EmailClickListener(this, clubEmail));
        } else
            layoutEmail.setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.descripcion)).setText(MyApp.getInstance().getClubConfig().getDescription());
        ((TextView) rootView.findViewById(R.id.direccion)).setText(MyApp.getInstance().getClubConfig().getAddress());

        // The map icon is always shown and wired; its listener reads the coordinates and name from
        // the config only when it is clicked.
        ImageView imgMap = (ImageView) rootView.findViewById(R.id.imgMap);
        imgMap.setColorFilter(ContextCompat.getColor(getActivity(), R.color.personal));
        imgMap.setOnClickListener(new MapClickListener(this));
        ImageView imgW = (ImageView) rootView.findViewById(R.id.imgWeb);
        final String web = MyApp.getInstance().getClubConfig().getUrlWeb();
        // Web and social icons follow the null-or-empty rule too, but hide only the icon itself.
        if (web != null && web.length() > 0) {
            imgW.setColorFilter(ContextCompat.getColor(getActivity(), R.color.personal));
            imgW.setOnClickListener(new WebClickListener(this, web));
            imgW.setVisibility(View.VISIBLE);
        } else
            imgW.setVisibility(View.INVISIBLE);
        ImageView imgFb = (ImageView) rootView.findViewById(R.id.img_fb);
        final String fb = MyApp.getInstance().getClubConfig().getFacebook();
        if (fb != null && fb.length() > 0) {
            imgFb.setColorFilter(ContextCompat.getColor(getActivity(), R.color.personal));
            imgFb.setOnClickListener(new FacebookClickListener(this, fb));
            imgFb.setVisibility(View.VISIBLE);
        } else
            imgFb.setVisibility(View.INVISIBLE);
        ImageView imgTwitter = (ImageView) rootView.findViewById(R.id.imgTw);
        final String tw = MyApp.getInstance().getClubConfig().getTwitter();
        if (tw != null && tw.length() > 0) {
            imgTwitter.setColorFilter(ContextCompat.getColor(getActivity(), R.color.personal));
            imgTwitter.setOnClickListener(new TwitterClickListener(this, tw));
            imgTwitter.setVisibility(View.VISIBLE);
        } else
            imgTwitter.setVisibility(View.INVISIBLE);
        TextView legalText = (TextView) rootView.findViewById(R.id.tv_legal);
        // Wraps the localized label in an anchor whose href is the server URL resource plus the
        // conditions path; for a base "S" the href is "S/customer/conditions".
        legalText.setText(Html.fromHtml("<a href='" + getResources().getString(R.string.SERVIDOR_URL) + "/customer/conditions'>" + getString(R.string.condiciones_legales) + "</a>"));
        // Without LinkMovementMethod the anchor is drawn styled, but taps on it do nothing.
        legalText.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

    /**
     * Places a direct call through ACTION_CALL, which needs CALL_PHONE; both callers shown reach
     * it only with the flag set or right after a grant. The number gets the tel: scheme, and
     * nothing happens if no activity can take the intent.
     */
    final void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + MyApp.getInstance().getClubConfig().getPhone()));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivity(intent);
    }

    /**
     * Code 101 must match the code that CallClickListener passes to requestPermissions. A
     * non-empty result whose first entry is granted sets the flag and dials, so the user's tap
     * still ends in a call. An empty array or a denial clears the flag, and other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasCallPermission = true;
                    dialPhone();
                } else
                    hasCallPermission = false;
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
