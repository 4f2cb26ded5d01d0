/*
 * Turns an XML string into a question plus two parallel lists, numeric goto ids and their labels,
 * and shows each label as one list row. The constructor parses once. After that, getView and
 * getCount read labels, while getItem and getIds expose the ids at the same positions.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garreno.teltalio.utils.XmlElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GotoOptionAdapter extends ArrayAdapter {

	private int layoutResId;
	private LayoutInflater inflater;
    /**
     * Kept index-aligned with labels, because each parsed goto adds one entry to both lists.
     */
    private List ids = new ArrayList();
    private List labels = new ArrayList();
    private String question = "";
	
	public GotoOptionAdapter(Context context, int resource, String gotos) {
		super(context, resource);
		this.layoutResId = resource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parseGotos(gotos);
	}

    /**
     * Any exception, such as a missing child or a non-numeric id, ends parsing silently. Gotos
     * read before it stay, so a bad third entry leaves two options.
     */
    public void parseGotos(String gotos){
        try {
            XmlElement xmlRoot = new XmlElement(gotos);
            question = xmlRoot.findChild("question").getText();
            Collection<XmlElement> gotosXml = xmlRoot.findChildren("goto");
            for(XmlElement go : gotosXml){
                int id = Integer.valueOf(go.findChild("id").getText());
                ids.add(id);
                labels.add(go.findChild("label").getText());
            }
        } catch(Exception e) {
            
        }
    }

    public List getIds()
    {
        return ids;
    }

    /**
     * Returns the goto id, not the label shown at this position.
     */
    public Integer getItem(int pos)
    {
        return (Integer)ids.get(pos);
    }

    public String getLabel(int i)
    {
        return (String)labels.get(i);
    }

    public String getQuestion()
    {
        return question;
    }
	
	public int getCount() {
		return labels.size();
	}

	public View getView(int position,
			View convertView,
			ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(layoutResId, null);
        }

		// The row shows the label, while getItem at the same position returns the id.
		String sg = (String)labels.get(position);
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		text.setText(sg);
		
		return view;
	}
}
