/*
 * A footer view that adds up a job's assets into a total quantity, a total without tax and a total
 * with tax. It shows the money totals in the current company's currency format. The layout is
 * inflated and the currency read when the view is constructed; loadCurrency reads the currency
 * again. setJob stores the job and recomputes straight away, and updateTotals does nothing until a
 * job is set.
 */
package com.garreno.teltalio.widgets.asset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.errors.CompanyNotFoundException;
import app.errors.ExceptionHandler;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobAsset;
import com.garreno.teltalio.models.currencies.CompanyCurrency;
import com.garreno.teltalio.utils.AppPreferences;

import java.math.BigDecimal;
import java.util.List;

public class JobAssetSellingCostTotalView extends CoordinatorLayout {

    private TextView quantityView;
    private TextView priceWithoutTaxView;
    private TextView totalWithTaxView;

    private Context context;
    /**
     * Stays null if no current company was found; totals are then shown with BigDecimal.toString
     * instead of currency formatting.
     */
    private CompanyCurrency companyCurrency;
    private Job job;

    public JobAssetSellingCostTotalView(Context context) {
        super(context);
        this.context = context;
        initView();
    }



    private void initView(){
        View.inflate(context, R.layout.job_assets_total, this);

        quantityView = findViewById(R.id.QuantityValue);
        priceWithoutTaxView = findViewById(R.id.PriceWithoutTaxValue);
        totalWithTaxView = findViewById(R.id.TotalWithTaxPriceValue);
        setBackgroundResource(R.color.black);
        setPadding(0,10,0,0);

        try {
            Company currentCompany = getCompany();
            companyCurrency = currentCompany.getCompanyCurrency();
        } catch (CompanyNotFoundException e) {
            ExceptionHandler.logDataException(e);
        }
    }

    private Company getCompany() throws CompanyNotFoundException {
        return AppPreferences.getCurrentCompany(context);
    }

    /**
     * On CompanyNotFoundException the exception is thrown before the assignment, so the previously
     * loaded currency is kept.
     */
    public void loadCurrency() {
        try {
            Company currentCompany = getCompany();
            companyCurrency = currentCompany.getCompanyCurrency();
        } catch (CompanyNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void updateTotals() {
        // An exception thrown while summing leaves all three labels with their previous text,
        // because no label is set until the loop finishes.
        try {
            if (job != null) {
                List<JobAsset> jobAssets = job.getJobAssets();
                // Example: asset A with amount 2, selling price 5.00 and no stored totals adds
                // 10.00 to both sums. Asset B with amount 1, stored 8.00 without tax and 9.60 with
                // tax adds those. Result: quantity 3, 18.00 and 19.60.
                BigDecimal priceWithoutTaxTotal = BigDecimal.ZERO;
                BigDecimal totalWithTaxTotal = BigDecimal.ZERO;
                int quantityTotal = 0;

                for (JobAsset jobAsset : jobAssets) {
                    quantityTotal += jobAsset.getAmount();
                    if (jobAsset.getTotalWithoutTax() != null) {
                        priceWithoutTaxTotal = priceWithoutTaxTotal.add(jobAsset.getTotalWithoutTax());
                    } else {
                        priceWithoutTaxTotal = priceWithoutTaxTotal.add(jobAsset.getSellingPrice().multiply(BigDecimal.valueOf(jobAsset.getAmount())));
                    }
                    if (jobAsset.getTotalWithTax() != null) {
                        totalWithTaxTotal = totalWithTaxTotal.add(jobAsset.getTotalWithTax());
                    } else {
                        // The fallback is selling price times amount with no tax added, so such an
                        // asset adds the same figure to both totals.
                        totalWithTaxTotal = totalWithTaxTotal.add(jobAsset.getSellingPrice().multiply(BigDecimal.valueOf(jobAsset.getAmount())));
                    }
                }
                quantityView.setText(String.valueOf(quantityTotal));

                String priceWithoutTaxString = companyCurrency != null ? companyCurrency.getCurrencyFormattedString(priceWithoutTaxTotal) : priceWithoutTaxTotal.toString();
                priceWithoutTaxView.setText(priceWithoutTaxString);

                String priceWithTaxString = companyCurrency != null ? companyCurrency.getCurrencyFormattedString(totalWithTaxTotal) : totalWithTaxTotal.toString();
                totalWithTaxView.setText(priceWithTaxString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JobAssetSellingCostTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public JobAssetSellingCostTotalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Recomputes immediately; call updateTotals again if the job's assets change afterwards.
     */
    public void setJob(Job job) {
        this.job = job;
        updateTotals();
    }
}
