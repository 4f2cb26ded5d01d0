/*
 * Builds displayable job text from template HTML. fillJobTemplate can first turn line breaks into
 * <br>, then fills %NAME% placeholders from the job and its related records, and then fills any
 * that remain from job fields with the same name. replaceCompanyFileTags swaps tagged company-file
 * names for local file paths, or for a default given in the tag. downloadScripts reports the src
 * of each script element in the HTML as a tracking event. Every method is static and keeps no
 * state between calls.
 */
package com.garreno.teltalio.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.ProjectStatus;
import com.garreno.teltalio.models.query.CompanyFileQuery;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.text.StrSubstitutor;
import org.jsoup.Jsoup;
import app.analytics.ScriptIncludeEvent;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All utilities regarding the manipulation of job text.
 */
public abstract class JobTextUtils {

    /**
     * Returns true for null HTML and when every script tag is handled. It returns false if parsing
     * or tracking throws, and any events tracked before the failure remain tracked. Script
     * elements without a src attribute are skipped.
     */
    public static boolean downloadScripts(String html, Job job) {
        if (html == null) {
            return true;
        }
        try {
            Iterator<?> scriptTags = Jsoup.parse(html).getElementsByTag("script").iterator();
            while (scriptTags.hasNext()) {
                Node scriptTag = (Element) scriptTags.next();
                if (scriptTag.hasAttr("src")) {
                    String src = scriptTag.attr("src");
                    ScriptIncludeEvent scriptIncludeEvent = new ScriptIncludeEvent(src, job);
                    scriptIncludeEvent.track();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Adds " TMP:" and 10 random characters. For example "Job A" gives "Job A TMP:" plus the
     * random part, while null or "" gives only the suffix, with its leading space.
     */
    public static String appendTmpSuffix(String value) {
        return value == null || value.equals("")
            ? " TMP:" + RandomStrings.randomString(10)
            : value + " TMP:" + RandomStrings.randomString(10);
    }

    /**
     * The tag is "name||default", with each part trimmed. For example "logo || fallback.png" gives
     * the name "logo" and the default "fallback.png". The text replaced is startSeparator + tag +
     * endSeparator using the untrimmed tag, so the tag must match the HTML exactly. On any
     * exception a snackbar is shown and the HTML is returned without this replacement.
     */
    private static String replaceCompanyFileTag(
        Context context,
        Company company,
        String utilityHtml,
        String startSeparator,
        String endSeparator,
        String tag
    ) {
        String name;
        String defaultValue = "";
        // The pipes are escaped because "|" means alternation in a regex. Only the first two parts
        // are read, so "a||b||c" gives the default "b".
        String[] tagStrings = tag.split("\\|\\|");
        if (tagStrings.length < 2) {
            name = tagStrings[0].trim();
        } else {
            name = tagStrings[0].trim();
            defaultValue = tagStrings[1].trim();
        }
        try {
            CompanyFileUpload companyFileUpload = new CompanyFileQuery(company).getCompanyUploadByName(name);
            // The file path is used only when an upload row exists, its path is non-empty and the
            // file is on disk. Otherwise the tag is swapped for the default, or left in place when
            // there is no default.
            if (companyFileUpload == null || companyFileUpload.getFilepath().equals("") ||
                !new File(companyFileUpload.getFilepath()).exists()) {
                if (!defaultValue.equals("")) {
                    // Default in here.
                    utilityHtml = utilityHtml.replace(startSeparator + tag + endSeparator, defaultValue);
                }
            } else {
                // We do need to do a tag replacement.
                utilityHtml = utilityHtml
                    .replace(startSeparator + tag + endSeparator, companyFileUpload.getFilepath());

            }
        } catch (Exception e) {
            MessageUtils.showSnackbar(context, context.getString(R.string.invalidHtml));
        }
        return utilityHtml;
    }

    /**
     * The job and its template must not be null, since the job's getters and the template's
     * getName are called directly. The related records (address, customer, person, asset, project)
     * may each be null.
     */
    public static String fillJobTemplate(String utilityHtml, Job job, boolean isUtility) {
        if (isUtility) {
            // The order matters. "\r\n" is replaced first, so a Windows line break becomes a
            // single <br> and not two. Then "\n\r" is replaced, and any lone "\r" is turned into
            // "\n" before all "\n" become <br>. For example "a\r\nb\rc" gives "a<br>b<br>c".
            utilityHtml = utilityHtml.replace("\r\n", "<br>");
            utilityHtml = utilityHtml.replace("\n\r", "<br>");
            utilityHtml = utilityHtml.replace("\r", "\n");
            utilityHtml = utilityHtml.replace("\n", "<br>");
        }
        JobTemplate jobTemplate = job.getJobTemplate();
        Address address = job.getAddress();
        Customer customer = job.getCustomer();
        Person person = job.getPerson();
        Asset asset = job.getAsset();
        Project project = job.getProject();
        String jobColour = JobColors.getJobColorHex(Teltalio.getAppContext().getResources(), job.getColor());

        // Placeholders that depend on optional records start as "", so a missing record clears
        // them instead of leaving %NAME% in the output. PROJECT_COLOR and JOB_COLOR are not
        // preset, so when they have no value they pass on to the job-field pass below.
        Map<String, String> values = new HashMap<>();
        values.put("JOB_IDENTIFIER", job.getIdentifier());
        values.put("JOB_TEMPLATE", jobTemplate.getName());
        values.put("ADDRESS_IDENTIFIER", "");
        values.put("ADDRESS", "");
        values.put("COMPANY_IDENTIFIER", "");
        values.put("COMPANY_NAME", "");
        values.put("CONTACT_IDENTIFIER", "");
        values.put("CONTACT_NAME", "");
        values.put("ASSET_IDENTIFIER", "");
        values.put("ASSET_NAME", "");
        values.put("CUSTOMER_IDENTIFIER", "");
        values.put("PERSON_IDENTIFIER", "");
        values.put("JOB_ASSIGN_TIME", "");
        values.put("PROJECT_NAME", "");
        values.put("PROJECT_IDENTIFIER", "");
        values.put("PROJECT_STATUS_NAME", "");

        try {
            //noinspection ConstantConditions
            long estimatedDuration = Long.parseLong(job.getEstimatedDuration());
            values.put("JOB_ESTIMATED_DURATION", DateTimeUtils.formatDuration(estimatedDuration));
        } catch (NumberFormatException e) {
            values.put("JOB_ESTIMATED_DURATION", "");
        }
        try {
            values.put("JOB_ASSIGN_TIME", DateFormat.format("yyyy-MM-dd kk:mm:ss", job.getStartDateTime()).toString());
        } catch (Exception e) {
            values.put("JOB_ASSIGN_TIME", "");
        }
        if (address != null) {
            values.put("ADDRESS", address.getFullAddress());
        }
        // The customer fills both the CUSTOMER_ and COMPANY_ placeholders, and the person below
        // fills both the PERSON_ and CONTACT_ placeholders.
        if (customer != null) {
            values.put("CUSTOMER_IDENTIFIER", customer.getIdentifier());
            values.put("COMPANY_IDENTIFIER", customer.getIdentifier());
            values.put("COMPANY_NAME", customer.getName());
        }
        if (person != null) {
            values.put("PERSON_IDENTIFIER", person.getIdentifier());
            values.put("CONTACT_IDENTIFIER", person.getIdentifier());
            values.put("CONTACT_NAME", person.getFullName());
        }
        if (asset != null) {
            values.put("ASSET_IDENTIFIER", asset.getIdentifier());
            values.put("ASSET_NAME", asset.getName());
        }
        if (project != null) {
            values.put("PROJECT_NAME", project.getName());
            values.put("PROJECT_IDENTIFIER", project.getIdentifier());
            ProjectStatus projectStatus = project.getProjectCompanyStatus();

            if(projectStatus != null) {
                try {
                    // The status is reloaded from the database before its colour and name are
                    // read. If the reload fails, the values the object already holds are used.
                    projectStatus.refresh();
                } catch(SQLException ex) {
                    ex.printStackTrace();
                }

                values.put("PROJECT_COLOR", projectStatus.getColorCode());
                values.put("PROJECT_STATUS_NAME", projectStatus.getName());
            }


        }
        if (jobColour != null) {
            values.put("JOB_COLOR", jobColour);
        }

        // "%" is both the prefix and the suffix, so "%JOB_IDENTIFIER%" is a variable, and names
        // not in the map are left as they are. For example, "Job %JOB_IDENTIFIER% for
        // %COMPANY_NAME%" with identifier "J12" and no customer gives "Job J12 for ".
        StrSubstitutor replacer = new StrSubstitutor(values);
        replacer.setVariablePrefix("%");
        replacer.setVariableSuffix("%");

        String output = replacer.replace(utilityHtml);
        try {
            // The job is reloaded so that jobFields is current. Then each remaining %...% match,
            // with its % signs stripped, is compared with the job field names. A field with that
            // name replaces every copy of the placeholder with its entered value, or with "" when
            // the value is empty. Names that match no field stay in the text. If the reload throws
            // SQLException, the whole pass is skipped and the substituted output is returned.
            job.refresh();
            // The lazy regex pairs each % with the next one. So "50% of 80%" yields " of 80",
            // which matches no field and leaves the text unchanged.
            List<String> jobFieldsNotYetReplaced = StringUtils.findAll(output, "%(.*?)%");
            if (jobFieldsNotYetReplaced != null && jobFieldsNotYetReplaced.size() > 0) {
                for (String utilityParamName : jobFieldsNotYetReplaced) {
                    utilityParamName = utilityParamName.replace("%", "");
                    if (job.jobFields != null) {
                        for (JobField jobField : job.jobFields) {
                            if (jobField != null && jobField.getName().equals(utilityParamName)) {
                                String utilityParamValue = jobField.getActionValueEntered();
                                if (!utilityParamValue.equals("")) {
                                    output = output.replace("%" + utilityParamName + "%", utilityParamValue);
                                } else {
                                    output = output.replace("%" + utilityParamName + "%", "");
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
        }

        return output;
    }

    /**
     * Tags are searched for in the HTML-unescaped content, so entity-escaped tags are found too.
     * When none are found, the content is returned as it is. Each match has the separator tags
     * stripped and is replaced in turn, with each replacement working on the previous result.
     */
    public static String replaceCompanyFileTags(Context context, Company company, String forContent) {
        List<String> utilityParams = StringUtils
            .findAll(StringEscapeUtils.unescapeHtml4(forContent), "<geopal_cfu>(.*?)<\\/geopal_cfu>");

        if (utilityParams == null || utilityParams.size() <= 0) {
            return forContent;
        }
        // These literals are the separators the helper wraps around each tag to find the exact
        // text to replace.
        String beforeFindLettersUp = "<teltalio_cfu>";
        String afterFindLettersUp = "</teltalio_cfu>";
        String output = forContent;
        for (String utilityParam : utilityParams) {
            utilityParam = utilityParam.replace(beforeFindLettersUp, "");
            utilityParam = utilityParam.replace(afterFindLettersUp, "");

            // If the plain opening tag is no longer in the output, both separators switch to their
            // escaped forms for this tag and every later one.
            if (!output.contains(beforeFindLettersUp)) {
                beforeFindLettersUp = StringEscapeUtils.escapeHtml4(beforeFindLettersUp);
                afterFindLettersUp = StringEscapeUtils.escapeHtml4(afterFindLettersUp);
            }
            output = replaceCompanyFileTag(
                context,
                company,
                output,
                beforeFindLettersUp,
                afterFindLettersUp,
                utilityParam
            );
        }
        return output;
    }
}
