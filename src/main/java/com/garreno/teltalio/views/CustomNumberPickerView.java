/*
 * A plus/minus quantity control bound to one JobAsset. Each button press changes the asset's
 * amount by one, recomputes its totals and taxed unit price, saves it and flags the job's assets
 * as dirty, then notifies the listener. setJobAsset must be called before a press has any effect,
 * and setJob must be called too, because updateAmount uses the job after saving. The minus button
 * never takes the amount below 1.
 */
package com.garreno.teltalio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobAsset;

import java.math.BigDecimal;
import java.sql.SQLException;

import app.errors.ExceptionHandler;

public class CustomNumberPickerView extends LinearLayout implements View.OnClickListener {

  private TextView valueView;
  private ImageButton plusButton;
  private ImageButton minusButton;

  private JobAsset jobAsset;
  private Job job;
  private ValueChangedListener valueChangedListener;

  public CustomNumberPickerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final LinearLayout root = (LinearLayout) inflater.inflate(R.layout.custom_view_numpicker, this);

    valueView = (TextView) root.findViewById(R.id.value_entered);

    minusButton = (ImageButton) root.findViewById(R.id.btn_minus);
    minusButton.setOnClickListener(this);
    plusButton = (ImageButton) root.findViewById(R.id.btn_plus);
    plusButton.setOnClickListener(this);
  }

  /**
   * Example: a selling price of 10.00, a new amount of 3 and a tax rate of 20 give 30.00 without
   * tax, a tax fraction of 0.2, 36.00 with tax and 12.00 as the taxed unit price. Without an asset
   * the call does nothing.
   */
  public void updateAmount(int newAmount) {

    if (jobAsset != null) {
      // Captured so the catch block can restore every field that the try block changes.
      final int oldAmount = jobAsset.getAmount();
      final BigDecimal oldTotalWithoutTax = jobAsset.getTotalWithoutTax();
      final BigDecimal oldTotalWithTax = jobAsset.getTotalWithTax();
      final BigDecimal oldPriceWithTax = jobAsset.getSellingPriceWithTax();
      try {
        jobAsset.setAmount(newAmount);

        final BigDecimal amount = BigDecimal.valueOf(newAmount);
        final BigDecimal unitPrice = jobAsset.getSellingPrice();
        final BigDecimal unitTotal = unitPrice.multiply(amount);
        jobAsset.setTotalWithoutTax(unitTotal);

        BigDecimal salesTaxRate = jobAsset.getSalesTaxRate();
        if (salesTaxRate == null) {
          // A missing rate counts as zero tax, so the totals with and without tax come out equal.
          salesTaxRate = BigDecimal.ZERO;
        }
        // Any decimal divided by 100 terminates, so this divide without a MathContext cannot
        // throw.
        BigDecimal taxPercentage = salesTaxRate.divide(BigDecimal.valueOf(100));
        BigDecimal unitTaxTotal = unitTotal.add(unitTotal.multiply(taxPercentage));
        BigDecimal unitPriceWithTax = unitPrice.add(unitPrice.multiply(taxPercentage));

        jobAsset.setSellingPriceWithTax(unitPriceWithTax);
        jobAsset.setTotalWithTax(unitTaxTotal);

        jobAsset.update();
        job.updateDirtyAssets(true);

        // Reached only after update succeeds. On SQLException the asset and the display go back
        // to the old amount and the listener is not called.
        if (this.valueChangedListener != null) {
          this.valueChangedListener.onValueChanged(jobAsset.getAmount());
        }

      } catch (SQLException dataException) {
        ExceptionHandler.logDataException(dataException);
        jobAsset.setAmount(oldAmount);
        jobAsset.setTotalWithoutTax(oldTotalWithoutTax);
        jobAsset.setTotalWithTax(oldTotalWithTax);
        jobAsset.setSellingPriceWithTax(oldPriceWithTax);
        valueView.setText(Integer.toString(oldAmount));
      }
    }
  }

  @Override
  public void onClick(final View v) {
    // Presses before setJobAsset are ignored.
    if (jobAsset != null) {
      int currentAmount = jobAsset.getAmount();
      int newValue = currentAmount;

      switch (v.getId()) {
        case R.id.btn_minus:
          // At 1 the minus button keeps the value at 1, but the save in updateAmount still runs.
          if (newValue > 1) {
            newValue -= 1;
          }
          break;
        case R.id.btn_plus:
          newValue += 1;
          break;
      }

      // Set before saving; updateAmount puts the old value back if the save fails.
      valueView.setText(Integer.toString(newValue));

      updateAmount(newValue);
    }
  }

  public void setJob(final Job job) {
    this.job = job;
    // Hide the buttons for jobs with status 3
    if (job.getJobStatus().getID() == 3) {
      if (minusButton != null) {
        minusButton.setVisibility(GONE);
      }
      if (plusButton != null) {
        plusButton.setVisibility(GONE);
      }
    }

  }

  public void setJobAsset(final JobAsset asset) {
    jobAsset = asset;

    // Shows the stored amount at once; the asset must not be null.
    valueView.setText(Integer.toString(jobAsset.getAmount()));
  }

  public void setOnValueChangedListener(
      final ValueChangedListener newListener) {
    valueChangedListener = newListener;
  }

  /**
   * Called with the saved amount, and only after the database update has succeeded.
   */
  public static interface ValueChangedListener {

    public void onValueChanged(final int value);
  }

}
