/*
 * Redeems reward items for points after a user's QR code is scanned. getItemsList loads the
 * redeemable items into three parallel collections: typeIdList and typeNameList share positions,
 * and itemMap finds an item by its id. Once every pending load has finished, the scanner opens.
 * buildRewardsForm then shows a quantity field, an item picker when more than one item exists, a
 * points-total header and a submit button. onValueChanged recomputes itemPoints and enables submit
 * only when the user has enough points, and submitForm records a negative history entry and
 * subtracts the points from the stored total.
 */
package com.galrodor.resortnavigator.rewards;

import android.text.TextUtils;
import android.widget.Toast;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.RewardHistoryItem;
import com.galrodor.resortnavigator.model.RewardItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormHeader;

import static com.galrodor.resortnavigator.StringConstants.RC_SCAN_USER_DATA;

public class RedeemScanActivity extends RewardScanBaseActivity {

	private static final int                TAG_QUANTITY    = 1;

	@Override
	protected void buildRewardsForm() {

	    createSubmitListener();

		FormElementTextNumber quantity = FormElementTextNumber.createInstance().setTag(TAG_QUANTITY)
				.setTitle(getString(R.string.quantity))
				.setHint(getString(R.string.form_store_scan_total_spent_hint))
				.setRequired(true)
				.setValue("1");

	    FormHeader purchasePointsHeader = ((FormHeader) FormHeader.createInstance(getString(R.string.form_purchase_points_empty))
			    .setTag(TAG_PURCHASE_POINTS)).setAlignRight(true);

	    FormElementSubmit submitElement = FormElementSubmit.createInstance()
			    .setTag(TAG_SUBMIT)
			    .setTitle(getString(R.string.form_notification_submit))
			    .setDisabled(true);

		// Default message held in noSubmitToast until onValueChanged replaces it with a points
		// shortfall message.
		noSubmitToast = getString(R.string.form_scan_incomplete_fields);

		List<BaseFormElement> formItems = new ArrayList<>();

		formItems.add(quantity);

		// With several items the user picks one, and with exactly one its id is preselected and no
		// picker is shown. With no items neither happens, so onValueChanged skips its points
		// check.
		if (itemMap.size() > 1) {
			FormElementPickerSingle type = FormElementPickerSingle.createInstance().setTag(TAG_TYPE)
					.setTitle(getString(R.string.form_store_type))
					.setHint(getString(R.string.form_store_type_hint))
					.setOptions(typeNameList);

			formItems.add(type);
        } else if (itemMap.size() == 1) {
		    // When only one item exists in the list use that item without showing a drop down list
            selectedItemId = typeIdList.get(0);
        }

        formItems.add(purchasePointsHeader);
        formItems.add(submitElement);

		mFormBuilder.addFormElements(formItems);

		// Runs the points check once with the default quantity of 1, so the header and submit
		// state match the preselected item before any edit.
		onValueChanged(quantity);

	}

	@Override
	protected void getItemsList() {

		rewardType         = "redeem";
		// Counts this load as pending; the scanner opens only when completedAsyncs catches up with
		// totalAsyncs, so loads counted elsewhere are awaited too.
		totalAsyncs++;

		mDatabaseRef.child("rewards/redeem").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {


				for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
					RewardItem item = dataSnapshot.getValue(RewardItem.class);

					if (item != null) {

						typeIdList.add(item.getId());
						itemMap.put(item.getId(), item);

						// Ids and labels are appended in the same order, so a label's position in
						// typeNameList gives its id. A 1500-point Hat is labelled Hat (1,500) in a
						// locale with comma grouping.
						String points = " (" + NumberFormat.getNumberInstance(Locale.getDefault()).format(item.getPoints()) + ")";
						typeNameList.add(item.getTitle() + points);

					}

				}

				++completedAsyncs;
				if(totalAsyncs == completedAsyncs) {
					openQRReader(RC_SCAN_USER_DATA);
				}
			}

			@Override
			public void onCancelled(DatabaseError firebaseError) {
			}
		});

	}

    @Override

	void submitForm(RewardItem item) {

        CampgroundLocation location = ResortNavigatorUtils.getCampgroundLocation(mActivity);
        // History records the redemption as a negative amount, so 300 points is stored as -300,
        // together with the current campground location.
        RewardHistoryItem rewardHistoryItem = new RewardHistoryItem(itemPoints * -1, item, location.getID(), location.getName());
        rewardHistoryItem.setRewardType("redeem");

		// This local reference shadows the inherited mDatabaseRef for the rest of the method; when
		// it is null, nothing is written and currentPoints is left as it was.
		DatabaseReference mDatabaseRef = FirebaseUtils.getDatabaseScannedLocationRef(mActivity);

		if (mDatabaseRef != null) {
            // The local balance drops right away, so later checks in onValueChanged use it without
            // waiting for the transaction.
            currentPoints = currentPoints - itemPoints;
            mDatabaseRef.child("rewards").child(uid).child("history").push().setValue(rewardHistoryItem);
            // push creates a new uniquely keyed history child. The total is changed in a
            // transaction so that concurrent updates to the same user's total are retried on the
            // latest value.
            mDatabaseRef.child("rewards").child(uid).child("total").runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    Integer currentValue = mutableData.getValue(Integer.class);
                    if (currentValue == null) {
                        mutableData.setValue(1);
                    } else {
                        mutableData.setValue(currentValue - itemPoints);
                    }

                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                    // The toast appears only when the transaction committed and the new total can
                    // be read; removing 300 from 1,200 reports 300 and 900.
                    if (databaseError != null || !b || dataSnapshot == null || dataSnapshot.getValue(Integer.class) == null) {
                        return;
                    }

                    String points = NumberFormat.getNumberInstance(Locale.getDefault()).format(itemPoints);
                    String total = NumberFormat.getNumberInstance(Locale.getDefault()).format(dataSnapshot.getValue(Integer.class));
                    Toast.makeText(mActivity, getString(R.string.rewards_points_removed, points, total), Toast.LENGTH_LONG).show();
                }
            });
	    }

	}

    @Override
    public void onValueChanged(BaseFormElement formElement) {

        int         pointsMultiplier = 0;
        FormElementSubmit submitElement;
	    String quantityString = mFormBuilder.getFormElement(TAG_QUANTITY).getValue();
        StyleUtils.debugText("quantityString", quantityString);
        BaseFormElement typesElement = mFormBuilder.getFormElement(TAG_TYPE);
        long	pointsNeeded = 0;

        // Takes the points from the picked item if there is one, otherwise from the single item.
        // The picker value is the item's label, so the item is found by its position.
        if(typesElement != null && !TextUtils.isEmpty(typesElement.getValue())) {
            pointsNeeded = itemMap.get(typeIdList.get(typeNameList.indexOf(typesElement.getValue()))).getPoints();
        } else if(itemMap.get(selectedItemId) != null) {
            pointsNeeded = itemMap.get(selectedItemId).getPoints();
        }

        // The check runs only when an item is picked or exactly one item was loaded.
        if ((typesElement != null && !TextUtils.isEmpty(typesElement.getValue())) || itemMap.size() == 1) {

            // With no quantity entered, only the unit price is checked: if one item costs more
            // than the balance, submit is disabled and the method returns before the header is
            // updated.
            if(TextUtils.isEmpty(quantityString)) {

                if(pointsNeeded > currentPoints) {
                    Toast.makeText(mActivity, R.string.form_redeem_not_enough_points, Toast.LENGTH_LONG).show();
                    submitElement = (FormElementSubmit) mFormBuilder.getFormElement(TAG_SUBMIT);
                    submitElement.setDisabled(true);
                    noSubmitToast = getString(R.string.form_redeem_not_enough_points);
                    mFormBuilder.updateForm();
                }

                return;
            } else {

                if(TextUtils.isEmpty(quantityString)) {
                    return;
                }

                int quantity = Integer.parseInt(quantityString);

                // With a picker, the chosen label also updates selectedItemId; without one, the
                // only loaded item supplies the price.
                if(mFormBuilder.getFormElement(TAG_TYPE) != null) {
                    String type = mFormBuilder.getFormElement(TAG_TYPE).getValue();
                    int index = typeNameList.indexOf(type);
                    selectedItemId = typeIdList.get(index);
                    pointsMultiplier = itemMap.get(selectedItemId).getPoints();
                } else
                {
                    pointsMultiplier = itemMap.get(typeIdList.get(0)).getPoints();
                }

                // A quantity of 3 at 500 points gives 1500. With a balance of 1200, the shortfall
                // of 300 is shown and submit is disabled, while a balance of 1500 or more enables
                // it.
                itemPoints   = quantity * pointsMultiplier;

                // Debug output of the values used for the points calculation
                StyleUtils.debugText("pointsMultiplier", pointsMultiplier);
                StyleUtils.debugText("quantity", quantity);
                StyleUtils.debugText("itemPoints", itemPoints);
                StyleUtils.debugText("currentPoints", currentPoints);

                if (itemPoints > currentPoints) {
                    pointsNeeded = itemPoints - currentPoints;
                    noSubmitToast = getString(R.string.form_redeem_points_needed,
                            NumberFormat.getNumberInstance(Locale.getDefault()).format(pointsNeeded));
                    Toast.makeText(mActivity, noSubmitToast, Toast.LENGTH_LONG).show();
                    submitElement = (FormElementSubmit) mFormBuilder.getFormElement(TAG_SUBMIT);
                    submitElement.setDisabled(true);
                    mFormBuilder.updateForm();
                } else {
                    submitElement = (FormElementSubmit) mFormBuilder.getFormElement(TAG_SUBMIT);
                    submitElement.setDisabled(false);
                }
            }

	        // The header shows the computed itemPoints whenever the check ran, and updateForm also
	        // applies the submit state set just above.
	        String total = NumberFormat.getNumberInstance(Locale.getDefault()).format(itemPoints);
	        mFormBuilder.getFormElement(TAG_PURCHASE_POINTS).setTitle(getString(R.string.form_purchase_points, total));
            mFormBuilder.updateForm();
	    }
    }
}
