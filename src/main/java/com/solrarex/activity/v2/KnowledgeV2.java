/*
 * Shows a scrolling, read-only list of tea questions and answers grouped under section headings.
 * onCreate sets up the toolbar with an up arrow and a vertical RecyclerView. It then builds one
 * mixed list in display order and hands it to KnowledgeAdapter, so the order in which items are
 * added is the order shown. The options handler returns to the previous screen.
 */
package com.solrarex.activity.v2;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrarex.R;

import app.export.NameValuePair;
import app.listeners.ProgressDialogActivity;
import app.ui.adapters.KnowledgeAdapter;

import java.util.ArrayList;

/**
 * All content is built in memory inside onCreate, so this screen needs no network or loading step.
 */
public class KnowledgeV2 extends ProgressDialogActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_v2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These calls act on the toolbar only because setSupportActionBar has installed it just
        // above, so they must stay below that line. The up arrow they enable is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setTitle(getString(R.string.knowledgeTitle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView knowledgeHolder = findViewById(R.id.knowledgeHolder);
        // Items stack top to bottom; the false argument keeps the first added item at the top
        // rather than reversing the order.
        knowledgeHolder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // setHasFixedSize tells RecyclerView that content changes do not alter the view's own
        // size, which holds here because the list is set once and never changed.
        knowledgeHolder.setHasFixedSize(true);

        // Plain strings are section headings, pairs are question/answer entries
        ArrayList<Object> values = new ArrayList<>();
        // Each heading string is followed by the pairs shown beneath it, so a new entry belongs in
        // the section whose heading precedes it in this list.
        values.add("Tea general knowledge");

        // Each NameValuePair takes the question as its first argument and the answer text as its
        // second.
        values.add(new NameValuePair("What is Assam Tea ?","Assam means \u2018one without equal\u2019 and that is really true about its teas. They say \u2018you haven\u2019t woken up fully if you haven\u2019t sipped Assam tea\u2019. The strong tea, grown on the rolling plains by the Brahmaputra river that weaves her way through vales and hills, is famous for its smooth malty flavour. A taste crafted by the region\u2019s rich loamy soil, unique climate and liberal rainfall.  Assam is not just the largest contiguous tea-growing area in the world. It is also a refuge for endangered species like the One-horned Rhino, Red-headed Vulture and the Hoolock Gibbon and of course, mind-boggling diversity. It is a land that protects and preserves. Just like the Tocklai Experimental Station, the world\u2019s oldest and largest research station of its kind, carries out clonal propagation and constant research so that the strength of the full-bodied liquor is retained. All to make sure that the tea bushes yield high quality tea. Both Orthodox and CTC (Crush/Tear/Curl) varieties of tea are manufactured here. Assam Orthodox Tea is  a registered Geographical Indication (GI). Assam Tea has a rich, deep-amber colour and is famous for its rich, full-bodied cup.  It is known for its brisk, strong and malty character, making it a perfect tea to wake up to.  The distinctive second flush orthodox Assam teas are valued for their rich taste, bright liquors and are considered to be one of the choicest teas in the world."));
        values.add(new NameValuePair("What is first flush tea ?","First Flush is defined as the very first plucking of a tea plant's harvest season. The new growth leaves plucked during First Flush are the youngest and most tender part of the tea plant and are said to yield the purest and freshest cup of tea that plant is capable of producing."));
        values.add(new NameValuePair("What is second flush tea ?","Second flush is harvested in June and produces an amber, full-bodied, muscatel-flavored cup. Monsoon or rains tea is harvested in the monsoon (or rainy season) between second flush and autumnal, is less withered, consequently more oxidized, and usually sold at lower prices."));
        values.add(new NameValuePair("How to get Organic certification?","A designated entity \u2013 private, state of foreign \u2013 accredited by the United States Department of Agriculture (USDA) has the authority to offer this certification. A USDA organic certification guarantees that the length of the entire journey of a tea \u2013 from the farm to your cups \u2013 takes place in adherence to their prescribed standards, ensuring that you consume a quality, organic product. Organic certification is offered to producers of organic agricultural products and organic food items. This certification verifies that the producer (a farm or a handling facility) located anywhere in the world complies with the USDA organic regulations and is allowed to sell, label, and represent products as organic."));

        // Second section; adding another section means adding another heading string followed by
        // its pairs, with no other change needed here.
        values.add("Garden care");
        values.add(new NameValuePair("What is plucking cycle?","Plucking commences when the tea bush is 3 years old. The plucking of extreme tip of the growing branch consists of an unopened bud together with two leaves is popularly known as \"Two leaves and a bud\", while fine plucking is anything less than this."));
        values.add(new NameValuePair("What are the suitable parameter for tea bush ?","Tea bush is a tropical and sub-tropical plant and thrives well in hot and humid climate. There is a very close relation between climate, the yield and the quality of tea. The ideal temperature for its growth is 20\u00b0-30\u00b0C and temperatures above 35\u00b0C and below 10\u00b0C are harmful for the bush."));

        // The adapter receives the finished list once, and values is not modified afterwards, so
        // no change notification is needed.
        KnowledgeAdapter adapter = new KnowledgeAdapter(values);
        knowledgeHolder.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==item.getItemId()) {
            onBackPressed();
        }
        // Returning true tells the framework the selection was consumed, so no other handler
        // processes it.
        return true;
    }
}
