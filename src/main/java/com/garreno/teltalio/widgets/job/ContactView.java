/*
 * Shows a Person as a card with identifier, name, email, fax and two phone buttons, plus an
 * options menu, and turns taps on those rows into menu actions. setContact shows or hides each row
 * from what the person has. The options popup built once in initView and the mobile extras popup
 * built per tap are both tailored by setPopupOptions just before they show. onClick routes by view
 * id: email and phone taps hand the matching options item straight to the menu listener as if it
 * had been chosen, fax taps copy the number, and popup choices go to the same listener.
 */
package com.garreno.teltalio.widgets.job;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.utils.MessageUtils;

/**
 * Displays a Person
 */
public class ContactView extends CardView implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private TextView identifierTextView;
    /**
     * Whether the more button shows; replaced by each setContact call.
     */
    private boolean optionsVisible;
    private TextView nameTextView;
    private TextView emailTextView;
    private TextView faxTextView;
    private PercentRelativeLayout phoneNumbersLayout;
    private Button mobileButton;
    private Button phoneButton;
    private ImageButton moreButton;
    /**
     * Options popup anchored to the more button, created once and reused; its items are also
     * handed out directly for email and phone taps.
     */
    private PopupMenu popupMenu;
    private Person contact;
    private PopupMenu.OnMenuItemClickListener menuItemClickListener;

    /**
     * Puts a white person glyph on a primary-coloured circle at the start of the name, and tints
     * the email and fax icons with the same primary colour. The icon resources are cast to
     * BitmapDrawable, and each step is skipped when its resource fails to load.
     */
    private void applyIcons() {
        Resources resources = getResources();

        LayerDrawable iconDrawable = (LayerDrawable) resources.getDrawable(R.drawable.ic_circle_with_icon);

        GradientDrawable background = (GradientDrawable) ResourcesCompat.getDrawable(resources, R.drawable.circle_50_x_50, null);

        int backgroundTintColor = ResourcesCompat.getColor(resources, R.color.primary, null);

        Drawable foreground = AppCompatResources.getDrawable(getContext(), R.drawable.ic_user_alt_black_24dp);

        if (background != null
                && foreground != null) {
            // mutate gives each drawable its own state, so these tints do not reach other views
            // using the same resources.
            GradientDrawable background1 = (GradientDrawable) background.mutate();
            Drawable foreground1 = foreground.mutate();

            background1.setColor(backgroundTintColor);
            foreground1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            iconDrawable.setDrawableByLayerId(R.id.background, background1);
            iconDrawable.setDrawableByLayerId(R.id.foreground, foreground1);

            nameTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
        }

        // Icons
        BitmapDrawable emailIcon = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.ic_email_black_24dp, null);
        if (emailIcon != null) {
            BitmapDrawable d = (BitmapDrawable) emailIcon.mutate();
            d.setColorFilter(backgroundTintColor, PorterDuff.Mode.SRC_ATOP);

            emailTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
        }

        BitmapDrawable faxIcon = (BitmapDrawable) ResourcesCompat.getDrawable(resources, R.drawable.ic_print_black_24dp, null);
        if (faxIcon != null) {
            BitmapDrawable d = (BitmapDrawable) faxIcon.mutate();
            d.setColorFilter(backgroundTintColor, PorterDuff.Mode.SRC_ATOP);

            faxTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
        }
    }

    /**
     * Puts the text on the clipboard under the given label; the confirmation toast shows only when
     * the clipboard service was found.
     */
    private void copyToClipboard(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);

        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            MessageUtils.showToast(context, context.getString(R.string.copied_to_clipboard));
        }
    }

    public ContactView(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    public ContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initView();
    }

    protected void initView() {
        optionsVisible = false;

        View.inflate(context, R.layout.contact_view, this);

        identifierTextView = (TextView) findViewById(R.id.contactIdentifierTextView);
        identifierTextView.setVisibility(View.GONE);

        nameTextView = (TextView) findViewById(R.id.contactNameTextView);
        nameTextView.setText(R.string.no_contact_found);

        moreButton = (ImageButton) findViewById(R.id.moreButton);
        moreButton.setOnClickListener(this);

        TextView addressTextView = (TextView) findViewById(R.id.contactAddressTextView);
        addressTextView.setOnClickListener(this);

        TextView companyTextView = (TextView) findViewById(R.id.contactCompanyTextView);
        companyTextView.setOnClickListener(this);

        emailTextView = (TextView) findViewById(R.id.contactEmailTextView);
        emailTextView.setOnClickListener(this);

        faxTextView = (TextView) findViewById(R.id.contactFaxTextView);
        faxTextView.setOnClickListener(this);

        phoneNumbersLayout = (PercentRelativeLayout) findViewById(R.id.phoneNumbersRelativeLayout);

        mobileButton = (Button) findViewById(R.id.contactMobileButton);
        mobileButton.setOnClickListener(this);

        phoneButton = (Button) findViewById(R.id.contactPhoneButton);
        phoneButton.setOnClickListener(this);

        // Options Menu
        popupMenu = new PopupMenu(getContext(), moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.contact_view_options_menu, popupMenu.getMenu());

        applyIcons();
    }

    /**
     * Applies both arguments on every call. Each row is shown only when the person has that value,
     * and a null contact hides every row except the placeholder name.
     */
    public void setContact(Person contact, boolean optionsVisible) {
        this.optionsVisible = optionsVisible;
        this.contact = contact;

        if (contact != null) {
            if (contact.hasIdentifier()) {
                identifierTextView.setText(this.contact.getIdentifier());
                identifierTextView.setVisibility(View.VISIBLE);
            } else {
                identifierTextView.setVisibility(View.GONE);
            }

            // A null or empty full name shows the unknown text instead.
            if (this.contact.getFullName() != null && !this.contact.getFullName().equals("")) {
                nameTextView.setText(this.contact.getFullName());
            } else {
                nameTextView.setText(R.string.unknown);
            }

            if (this.contact.hasEmailAddress()) {
                emailTextView.setText(this.contact.getEmail());
                emailTextView.setVisibility(View.VISIBLE);
            } else {
                emailTextView.setVisibility(View.GONE);
            }

            if (this.contact.hasFaxNumber()) {
                faxTextView.setText(this.contact.getFaxNumber());
                faxTextView.setVisibility(View.VISIBLE);
            } else {
                faxTextView.setVisibility(View.GONE);
            }

            // With no number at all the whole phone block hides. Otherwise both buttons show, and
            // one lacking a number is disabled and half transparent.
            if (!this.contact.hasAnyNumber()) {
                phoneNumbersLayout.setVisibility(GONE);
            } else {
                phoneNumbersLayout.setVisibility(View.VISIBLE);

                if (this.contact.hasPhoneNumber()) {
                    phoneButton.setText(this.contact.getPhoneNumber());
                    phoneButton.setEnabled(true);
                    phoneButton.setAlpha(1f);
                } else {
                    phoneButton.setText(R.string.unknown);
                    phoneButton.setEnabled(false);
                    phoneButton.setAlpha(.5f);
                }

                String mobileNumber = this.contact.getMobileNumber();
                String altNumber = this.contact.getPhoneNumberAlt();

                if (this.contact.hasMobileNumber()) {
                    // The mobile button joins a differing alternate number to the mobile one:
                    // mobile "0611" and alternate "0622" give "0611/ 0622", while an equal
                    // alternate is not repeated.
                    if (this.contact.hasAltNumber() && !this.contact.getPhoneNumberAlt().equals(this.contact.getMobileNumber())) {
                        mobileNumber += "/ " + altNumber;
                    }
                    mobileButton.setText(mobileNumber);
                    mobileButton.setEnabled(true);
                    mobileButton.setAlpha(1f);
                } else {
                    // With no mobile number the alternate takes the mobile button; with neither,
                    // it is disabled like the phone button.
                    if (this.contact.hasAltNumber()) {
                        mobileButton.setText(altNumber);
                        mobileButton.setEnabled(true);
                        mobileButton.setAlpha(1f);
                    } else {
                        mobileButton.setText(R.string.unknown);
                        mobileButton.setEnabled(false);
                        mobileButton.setAlpha(.5f);
                    }
                }
            }
        } else {
            // Button texts are left as they were, since the phone block is hidden along with the
            // other rows.
            nameTextView.setText(R.string.no_contact_found);
            identifierTextView.setVisibility(View.GONE);
            emailTextView.setVisibility(View.GONE);
            faxTextView.setVisibility(View.GONE);
            phoneNumbersLayout.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the button's space, so the header does not shift when options are off.
        moreButton.setVisibility(optionsVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public Person getContact() {
        return contact;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.moreButton) {
            // Menu items are tailored to the current contact before the reused popup shows.
            setPopupOptions(popupMenu);

            // Register popup with OnMenuItemClickListener
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.setGravity(Gravity.END);
            popupMenu.show();
        } else if (id == R.id.contactFaxTextView) {
            String faxNumber = contact.getFaxNumber();

            // Without a fax number the tap does nothing; otherwise the number is copied under the
            // fax label.
            if (!contact.hasFaxNumber()) {
                return;
            }
            copyToClipboard(
                    context.getString(R.string.contact_fax_no_copy_label),
                    faxNumber
            );
        } else if (id == R.id.contactEmailTextView) {
            // Send an email
            if (menuItemClickListener != null) {
                // Hands the options menu's send_email item to the listener, so the listener cannot
                // tell this tap from a menu choice; the item's visibility is not consulted.
                MenuItem item = popupMenu.getMenu().findItem(R.id.send_email);
                menuItemClickListener.onMenuItemClick(item);
            }
        } else if (id == R.id.contactPhoneButton) {
            // Call a phone
            if (menuItemClickListener != null) {
                // The phone button works the same way, forwarding the options menu's call_phone
                // item.
                MenuItem item = popupMenu.getMenu().findItem(R.id.call_phone);
                menuItemClickListener.onMenuItemClick(item);
            }
        } else if (id == R.id.contactMobileButton) {
            // Without a listener nothing could act on a choice, so the extras popup is not shown.
            if (menuItemClickListener == null) {
                return;
            }
            // A fresh extras popup per tap, anchored to the mobile button and tailored by
            // setPopupOptions like the options menu.
            PopupMenu popup = new PopupMenu(getContext(), mobileButton);

            // Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.contact_view_extras_menu, popup.getMenu());
            setPopupOptions(popup);

            // registering popup with OnMenuItemClickListener
            if (menuItemClickListener != null) {
                popup.setOnMenuItemClickListener(this);
            }
            popup.show();
        }
    }

    /**
     * Forwards the chosen item; the listener's result is dropped and false is returned.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(menuItem);
        }
        return false;
    }

    public void setListener(PopupMenu.OnMenuItemClickListener onMenuItemClickListener_) {
        menuItemClickListener = onMenuItemClickListener_;
    }

    /**
     * Tailors either popup to the current contact. Every contact action is hidden first, then each
     * is shown only when its number or address is present, with the number put into its title
     * through the call_number or send_sms format.
     */
    public void setPopupOptions(PopupMenu popup) {
        MenuItem addContactItem = popup.getMenu().findItem(R.id.edit_contact);
        MenuItem callItem = popup.getMenu().findItem(R.id.call_phone);
        MenuItem callMobileItem = popup.getMenu().findItem(R.id.call_mobile);
        MenuItem callAltItem = popup.getMenu().findItem(R.id.call_alt);
        MenuItem sendSmsItem = popup.getMenu().findItem(R.id.send_sms);
        MenuItem sendEmailItem = popup.getMenu().findItem(R.id.send_email);

        if (contact != null) {
            // The call and email items are checked for null before use, so the popup passed in may
            // lack them.
            if (callItem != null) {
                callItem.setVisible(false);
            }
            callMobileItem.setVisible(false);
            callAltItem.setVisible(false);
            sendSmsItem.setVisible(false);
            if (sendEmailItem != null) {
                sendEmailItem.setVisible(false);
            }

            String phoneNumber = contact.getPhoneNumber();

            // A phone number counts as missing when null, empty or the text "null".
            if (callItem != null && phoneNumber != null
                    && !phoneNumber.equals("") && !phoneNumber.equals("null")) {
                callItem.setTitle(context.getString(R.string.call_number, phoneNumber));
                callItem.setVisible(true);
            }

            String callPhoneNumber = contact.getMobileNumber();

            if (contact.hasMobileNumber()) {
                // The mobile call entry is skipped when it duplicates the phone number and a call
                // entry exists. For example, phone "555" and mobile "555" give one call entry,
                // while SMS is still offered for the mobile number.
                if (!callPhoneNumber.equals(phoneNumber) || callItem == null) {
                    callMobileItem.setTitle(context.getString(R.string.call_number, callPhoneNumber));
                    callMobileItem.setVisible(true);
                }
                sendSmsItem.setTitle(context.getString(R.string.send_sms, callPhoneNumber));
                sendSmsItem.setVisible(true);
            }

            callPhoneNumber = contact.getPhoneNumberAlt();

            // The alternate number gets its own entry only when it differs from both the phone and
            // the mobile number.
            if (contact.hasAltNumber()
                    && !callPhoneNumber.equals(phoneNumber)
                    && !callPhoneNumber.equals(contact.getMobileNumber())) {
                callAltItem.setTitle(context.getString(R.string.call_number, callPhoneNumber));
                callAltItem.setVisible(true);
            }

            // The email entry uses the same missing-value checks as the phone number.
            if (sendEmailItem != null && contact.getEmail() != null
                    && !contact.getEmail().equals("")
                    && !contact.getEmail().equals("null")) {
                sendEmailItem.setVisible(true);
            }
        } else {
            // With no contact, the edit entry is retitled for adding one and every contact action
            // is hidden.
            if (addContactItem != null) {
                addContactItem.setTitle(R.string.add_contact);
            }
            callItem.setVisible(false);
            callMobileItem.setVisible(false);
            callAltItem.setVisible(false);
            sendSmsItem.setVisible(false);
            sendEmailItem.setVisible(false);
        }
    }

    /**
     * Assigned by each constructor before initView, which inflates with it; clipboard access and
     * menu titles also use it.
     */
    private final Context context;
}
