/*
 * Gson serializer that turns a list of jobs into a JSON array. Each element is the job's own JSON
 * object with a job_fields array of its fields added.
 */
package com.garreno.teltalio.json;

import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

public class JobListSerializer implements JsonSerializer {
    public JsonElement serializeJobs(List list, Type type,
                                      JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        // Unchecked cast: the list is assumed to hold only Job objects, and an empty list yields
        // an empty array. The type and context arguments are not used.
        List<Job> jobList = list;
        for (Job job : jobList) {
            JsonObject jJob = job.toJsonObject();
            JsonArray jobFields = new JsonArray();
            for (JobField jobField : job.jobFields) {
                jobFields.add(jobField.toJSONObject());
            }
            jJob.add("job_fields", jobFields);
            array.add(jJob);
        }

        return array;
    }

    @Override
    public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext)  {
        return serializeJobs((List) o, type, jsonSerializationContext);
    }
}
