/*
 * Shows global search results in a sticky-header list fed by four cursor loaders over the local
 * search content table, one loader per contentType, each capped at three rows for the current
 * query. A SearchHelper holds the query text and the search menu, and passes the search key to
 * GlobalSearchEditorActionListener, which calls runSearch. runSearch starts or restarts the four
 * loaders and submits one API request. Finished loaders hand their cursors to the adapter section
 * with the matching loader id. The request callbacks store the search notes on the adapter and
 * clear finished follow and unfollow ids from the pending lists.
 */
package com.zalnorex.bhost.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.adapters.GlobalSearchAdapter;
import com.zalnorex.bhost.adapters.SearchSection;
import com.zalnorex.bhost.callbacks.RefreshCallbacks;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;
import com.zalnorex.bhost.util.FollowButtonHandler;
import com.zalnorex.bhost.util.SearchHelper;
import com.zalnorex.bhost.util.SearchIdClickListener;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class GlobalSearchOverviewFragment extends BaseFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks
{

	private GlobalSearchAdapter resultsAdapter;
	/**
	 * Package-private so GlobalSearchEditorActionListener can set and read the query through it.
	 */
	SearchHelper searchManager;
	TextView emptyView;
	ProgressBar progressBar;
	
	/**
	 * Follow and unfollow ids awaiting a reply; the request callbacks remove an id when its
	 * request succeeds or fails.
	 */
	private final List pendingFollowIds = new ArrayList();
	private final List pendingUnfollowIds = new ArrayList();
	
    /**
     * Bundle key under which newInstance stores the initial query and onCreate reads it back.
     */
    private static final String  argSearchString = "argSearchString";
    
    public static GlobalSearchOverviewFragment newInstance(String searchQuery) 
    {
    	GlobalSearchOverviewFragment fragment = new GlobalSearchOverviewFragment();
    	
    	Bundle args = new Bundle();
        args.putString(argSearchString, searchQuery);
        
        fragment.setArguments(args);

        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // connectPlayer here is paired with disconnectPlayer in onDestroy.
        searchManager = new SearchHelper((android.support.v4.app.FragmentActivity) getActivity());
        
        searchManager.connectPlayer();
       
        searchManager.editorActionListener = new GlobalSearchEditorActionListener(this);
        
        searchManager.queryHint = getActivity().getText(R.string.search_global_title);
        
        try 
        {
        	if (getArguments() != null) 
        	{
				// A query passed to newInstance is applied before the view exists, so
				// onViewCreated can search at once when hasQuery reports one.
				searchManager.setQuery(getArguments().getString(argSearchString, ""));
            }  
            
            setHasOptionsMenu(true);
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        
        resultsAdapter = new GlobalSearchAdapter(getActivity().getApplicationContext(), new String[0], new int[0]);
        
        // The follow handler is given a reference back to the adapter, so the two point at each
        // other.
        resultsAdapter.followButtonHandler = new FollowButtonHandler(getActivity());
        ((FollowButtonHandler) resultsAdapter.followButtonHandler).adapter = resultsAdapter;
        resultsAdapter.idClickListener = new SearchIdClickListener(getActivity());
        
        searchManager.setAdapter(resultsAdapter);
        
		super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        StickyListHeadersListView listView 	= (StickyListHeadersListView) view.findViewById(R.id.list_global_search);
        View emptyContainer 				= view.findViewById(android.R.id.empty);
        progressBar 	= (ProgressBar) emptyContainer.findViewById(R.id.view_progressBar);
        emptyView 		= (TextView) emptyContainer.findViewById(R.id.view_empty);
     
        // The container holding both the progress bar and the empty text becomes the list's empty
        // view and shows while the adapter has no rows.
        listView.setEmptyView(emptyContainer);
        
        listView.setAdapter(resultsAdapter);
        
        listView.setOnItemClickListener(searchManager);
        
        listView.setDrawingListUnderStickyHeader(false);
        listView.setAreHeadersSticky(false);
        
        // This must follow the findViewById calls above, because updateEmptyView uses emptyView
        // and progressBar.
        updateEmptyView();
                
        // A query passed through newInstance starts the search without the user pressing the
        // search key.
        if (searchManager.hasQuery()) 
        {
        	runSearch();
        }
    }
    
    // Update the empty view according to the search string
    private void updateEmptyView()
    {
    	// A null or empty query clears the text; otherwise the query fills the string resource's
    	// placeholder, e.g. "cats". In both cases the progress bar is then hidden and the text
    	// shown.
    	if (searchManager.getQuery() == null || searchManager.getQuery().length() <= 0) 
    	{
    		emptyView.setText("");
        } 
    	else 
    	{
    		emptyView.setText(getString(R.string.empty_view_search, searchManager.getQuery()));
        }
    	
    	if (progressBar != null) 
        {
        	progressBar.setVisibility(View.GONE);
        }
        if (emptyView != null) 
        {
        	emptyView.setVisibility(View.VISIBLE);
        }
    }
    // Run the search and ask for results to API
    void runSearch()
    {
		// Ids 1 to 4 each map to one contentType in onCreateLoader and to an adapter section
		// through SearchSection.loaderId.
		Integer loaderId[] = {
				1,
				2,
				3,
				4
		};
		
    	// If none of the four loaders exists yet, all are created with initLoader. Otherwise all
    	// are restarted, because initLoader would keep an existing loader with its old query,
    	// while restartLoader calls onCreateLoader again with the new one.
    	if(((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().getLoader(2) == null 
    			&& ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().getLoader(3) == null  
    			&& ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().getLoader(1) == null 
    			&& ((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().getLoader(4) == null ) 
    	{
    			
    		for (Integer integer : loaderId) 
    		{
	    		((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().initLoader(integer, null, this);
    		}
    	} 
    	else 
    	{
    		for (Integer integer : loaderId) 
    		{
    			((android.support.v4.app.FragmentActivity) getActivity()).getSupportLoaderManager().restartLoader(integer, null, this);
    		}
    	}

    	Context context = this.getActivity().getApplicationContext();
    	
    	String searchQuery = searchManager.getQuery();
    	String url = RequestManager.getBaseUrl() + "search.json";
    	// Id 610000000 is the case onRequestSuccess and onRequestError use to recognise this
    	// search, and callback = this routes the reply back to this fragment.
    	ApiRequest globalSearchKeywordRequest = new ApiRequest(url, 610000000, 1, true);
    	
    	// The trimmed query is sent as the q parameter, while the untrimmed text is kept as the
    	// payload.
    	globalSearchKeywordRequest.addParameter("q", searchQuery.trim());
    	
    	globalSearchKeywordRequest.payload = searchQuery;
    	globalSearchKeywordRequest.callback = this;

    	RequestManager requestManager = RequestManager.getInstance(context);
    	requestManager.submit(globalSearchKeywordRequest);
    	
    }
    
    
    
    
	@Override
	public android.support.v4.content.Loader onCreateLoader(int loaderId, Bundle bundle) 
	{
		// Each branch builds a CursorLoader over the same URI and projection, ordered by
		// serverOrder with LIMIT 3 appended to the sort clause, so a section gets at most three
		// rows. Only the contentType differs: loader 2 uses 2048, loader 3 uses 4, loader 1 uses 8
		// and loader 4 uses 32768. Any other id returns null.
		if(loaderId == 2)
		{
	    	return new android.support.v4.content.CursorLoader(getActivity()) 
	    	{
	
				{
	                setUri(com.zalnorex.bhost.data.SearchContentColumns.searchContentUri);
	                setProjection(com.zalnorex.bhost.data.SearchContentColumns.projection);
	                setSortOrder("serverOrder ASC LIMIT 3");
	                
	                setSelection("contentType=? AND searchWord=?");
	                setSelectionArgs(new String[] {Integer.toString(2048),
	                				searchManager.getQuery()});
	            }
	        };
		} 
		else if(loaderId == 3)
		{
			return new android.support.v4.content.CursorLoader(getActivity()) 
	    	{
	
				{
	                setUri(com.zalnorex.bhost.data.SearchContentColumns.searchContentUri);
	                setProjection(com.zalnorex.bhost.data.SearchContentColumns.projection);
	                setSortOrder("serverOrder ASC LIMIT 3");
	                
	                // The contentType is concatenated into the selection here, and only the query
	                // is bound as an argument.
	                setSelection("contentType = " + Integer.toString(4) + " AND searchWord=?");
	                setSelectionArgs(new String[] {searchManager.getQuery()});
	            }
	        };
		} 
		else if(loaderId == 1)
		{
	    	return new android.support.v4.content.CursorLoader(getActivity()) 
	    	{
	
				{
	                setUri(com.zalnorex.bhost.data.SearchContentColumns.searchContentUri);
	                setProjection(com.zalnorex.bhost.data.SearchContentColumns.projection);
	                setSortOrder("serverOrder ASC LIMIT 3");
	                
	                setSelection("contentType=? AND searchWord=?");
	                setSelectionArgs(new String[] {Integer.toString(8),
	                				searchManager.getQuery()});
	            }
	        };
		} 
		else if(loaderId == 4)
		{
	    	return new android.support.v4.content.CursorLoader(getActivity()) 
	    	{
	
				{
	                setUri(com.zalnorex.bhost.data.SearchContentColumns.searchContentUri);
	                setProjection(com.zalnorex.bhost.data.SearchContentColumns.projection);
	                setSortOrder("serverOrder ASC LIMIT 3");
	                
	                setSelection("contentType=? AND searchWord=?");
	                setSelectionArgs(new String[] {Integer.toString(32768),
	                				searchManager.getQuery()});
	            }
	        };
		}
		
		return null;
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) 
	{
		Cursor cursor = (Cursor) data;
		
		Integer loaderId = loader.getId();
		// Every section whose loaderId equals the finished loader's id gets the cursor, and other
		// sections keep theirs. notifyDataSetChanged then redraws the list.
		for (SearchSection section : this.resultsAdapter.sections)
		{
			if (loaderId.intValue() == section.loaderId.intValue())
			{
				section.cursor = cursor;
			}
		}
		this.resultsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) 
	{
		// Reset clears only the adapter's own cursor through changeCursor(null).
		resultsAdapter.changeCursor(null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		super.onCreateOptionsMenu(menu, inflater);
	
		searchManager.setupSearchMenu(menu, inflater);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_global_search, container, false);
        return view;
    }
	
	@SuppressLint("ResourceAsColor")
    @Override
    public void onResume()
    {
		
		AnalyticsTracker.trackScreen("Global Search Screen");
        
        if(getActivity() instanceof AbstractBaseWithFloatingButtonActivity)
        	((AbstractBaseWithFloatingButtonActivity)getActivity()).refreshFloatingButton();
        
        super.onResume();
    }

	@Override
	public void onRequestSuccess(int requestId, Object result) 
	{

		super.onRequestSuccess(requestId, result);
		
		// A reply can arrive after the fragment has left its activity; returning here keeps the
		// view updates below from running then.
		if(isDetached() || getActivity() == null)
		{
			return;
		}
		
		updateEmptyView();
		
		if(getActivity() != null && getActivity() instanceof RefreshCallbacks)
		{
			((RefreshCallbacks)getActivity()).onRefreshComplete();
			((AbstractBaseWithOldImageActivity)getActivity()).hideProgressDialog();
		}
		
		switch(requestId)
		{
			case 610000000:
														
				AnalyticsTracker.trackEvent( "Request", "Success", "Global Search", null);
    			
				if(getActivity() instanceof AbstractBaseWithOldImageActivity)
				{
					((AbstractBaseWithOldImageActivity)getActivity()).hideProgressDialog();
				}
				
				// The search reply is stored as the adapter's section notes, together with the
				// query it answered.
				resultsAdapter.sectionNotes = (ArrayList)result;
				resultsAdapter.searchQuery = searchManager.getQuery();
				
				break;
			case 200000000:
				
				// A follow success returns the followed user's id. The profile is loaded locally
				// to name that user in the toast, and the id then leaves pendingFollowIds.
				Long followId = (Long)result;
	    		UserProfile following = UserProfile.loadById(getActivity().getApplicationContext(), followId.longValue());
				
				Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.profile_follow_user, following.username), Toast.LENGTH_LONG).show();
				
				pendingFollowIds.remove(followId);
				
				break;
				
			case 210000000:
				 
	    		Long unfollowId = (Long)result;
	    		UserProfile unfollowing = UserProfile.loadById(getActivity().getApplicationContext(), unfollowId.longValue());
				
				Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.profile_unfollow_user, unfollowing.username), Toast.LENGTH_LONG).show();
				
				pendingUnfollowIds.remove(unfollowId);
				
				break;
	  			
		 }
	}

	@Override
	public void onRequestError(int requestId, int statusCode, Object responseObject, Object sender)
	{
		
		// Unlike onRequestSuccess, the refresh is completed before the detached check, so it runs
		// even when the method returns early.
		if(getActivity() != null && getActivity() instanceof RefreshCallbacks)
		{
			((RefreshCallbacks)getActivity()).onRefreshComplete();
			((AbstractBaseWithOldImageActivity)getActivity()).hideProgressDialog();
		}
		
		if(isDetached() || getActivity() == null)
		{
			return;
		}
		
		updateEmptyView();
	
		switch(requestId)
		{					
			case 610000000:
	            
				if(getActivity() instanceof AbstractBaseWithOldImageActivity)
				{
					((AbstractBaseWithOldImageActivity)getActivity()).hideProgressDialog();
				}
				
				break;
				
			case 200000000:
	            
				// Status 403 on a follow shows the blocked-user message. For follow and unfollow
				// failures the id comes from sender, not from the response.
				if(statusCode == 403)
				{
					Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.error_profile_you_or_him_block_other), Toast.LENGTH_LONG).show();
				}	    		
	    		
	    		Long failFollowId = (Long)sender;
	    		pendingFollowIds.remove(failFollowId);
	    		
				break;
			case 210000000:	
	    		
	    		Long failUnfollowId = (Long)sender;
	    		pendingUnfollowIds.remove(failUnfollowId);
	    		
				break;
				
		}
		
		// The base class handles the error last, after this fragment's own cleanup.
		super.onRequestError(requestId, statusCode, responseObject, sender);
		
	}

	@Override
    public void onStop()
    {
	    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The keyboard is hidden only when some view in the activity holds focus and has a window
	    // token.
	    if(getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null){
		    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
	    }
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Releases what connectPlayer set up in onCreate.
        searchManager.disconnectPlayer();
        super.onDestroy();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The title is set only when the activity has an action bar.
		if (getActivity() != null && getActivity().getActionBar() != null) 
		{
			getActivity().getActionBar().setTitle(R.string.search);
		}
		
	}
}
