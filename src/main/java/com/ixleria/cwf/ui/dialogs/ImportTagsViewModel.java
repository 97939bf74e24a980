package com.ixleria.cwf.ui.dialogs;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.core.tags.RenameTag;
import com.ixleria.core.tags.Tag;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.zkoss.bind.BindUtils;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ExecutionArgParam;
import org.zkoss.bind.annotation.GlobalCommand;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class ImportTagsViewModel {

    public static final String ZUL_URL = "tags/conflictTagDialog.zul";
    
    public static final String TITLE_LABEL_CONFLICT = "Import Tags - Conflicts";
    
    public static final String TITLE_LABEL = "Import Tags";
    
    private Logger logger = Logger.getLogger(ImportTagsViewModel.class);
	
	List<Tag> conflictingTagList = new ArrayList<Tag>();
	
	List<Tag> originalTagList = new ArrayList<Tag>();
	
	private String tagName;
	
	private boolean saveDisabled = true;
	
	List<Tag> copiedTags = new ArrayList<Tag>();
	
	List<RenameTag> renameTags = new ArrayList<RenameTag>();
	
	List<Tag> importedTags = new ArrayList<Tag>();
	
	List<Tag> mergedTags = new ArrayList<Tag>();
		
	Map<String, Tag> importTagsMap = new HashMap<String, Tag>();
	
	String titleLabel;
	
	boolean displayConflictMessage;
	
	
	/**
	 * Marks null-name tags and IxleriaDashboard tags as neither global nor mergeable, and picks the
	 * conflict title only if at least one tag has its conflict flag set.
	 */
	@Init
	@NotifyChange("conflictingTagList")
	public void init(  @ExecutionArgParam("conflictingTags") List<Tag> conflictingTagList,@ExecutionArgParam("originalTags") List<Tag> originalList) {
	    
	    boolean isConflicted = false;	

	    for(Tag tag : conflictingTagList){
	    	    // Checked separately from the null-name case below, so a tag with a null name
	    	    // never reaches getProduct() here.
	    	    if( tag.getName() !=null && tag.getProduct().getName().equals("IxleriaDashboard")) {
	    	        tag.setGlobaltag(false);
		        tag.setMergeLinkVisible(false);	    	        		        
	    	    }
		    if(tag.getName() == null) {
			   tag.setGlobaltag(false);
			   tag.setMergeLinkVisible(false);
		    }
		    if(tag.isConflict()) {
		        isConflicted = true;
		    }
	    }
	    originalTagList = originalList;
	    // Keeps the caller's list itself, so clearing it in save() or close() also empties the
	    // caller's list.
	    this.conflictingTagList = conflictingTagList;
	    if(!isConflicted) {
	        titleLabel = TITLE_LABEL;
	        displayConflictMessage = false;
	    } else {
	        titleLabel = TITLE_LABEL_CONFLICT;
	        displayConflictMessage = true;
	    }
	    
	}
		
	public List<Tag> getConflictingTagList() {
		return conflictingTagList;
	}

	public void setConflictingTagList(List<Tag> conflictingTagList) {
		this.conflictingTagList = conflictingTagList;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean isSaveDisabled() {
		return saveDisabled;
	}

	public void setSaveDisabled(boolean saveDisabled) {
		this.saveDisabled = saveDisabled;
	}
	
	public String getTitleLabel() {
        return titleLabel;
    }

    public void setTitleLabel(String titleLabel) {
        this.titleLabel = titleLabel;
    }

    public boolean isDisplayConflictMessage() {
        return displayConflictMessage;
    }

    public void setDisplayConflictMessage(boolean displayConflictMessage) {
        this.displayConflictMessage = displayConflictMessage;
    }

	/**
	 * Only switches the row into edit mode; the name is validated and recorded in getvalue().
	 */
	@NotifyChange("conflictingTagList")
	@Command
	public void sendTag( @BindingParam("comp") Tag  tagToBeCopied) {
		 tagToBeCopied.setTextboxisvisible(true);
		 tagToBeCopied.setMergeLinkVisible(false);
		
	}

	
	/**
	 * get value which is entered by user in tag text box
	 * @param tagToBeCopied the tag being copied under a new name
	 */
	@Command
	@NotifyChange({"conflictingTagList", "saveDisabled"})
	public void getvalue( @BindingParam("tag") Tag  tagToBeCopied, @BindingParam("comp1") Textbox tb ) {	 		
		//validate blank textbox		
		if (StringUtils.isBlank(tb.getText())) {
			throw new WrongValueException(tb, "This field may not be empty or contain only spaces.");
		}
		//check tag exist or not
		for(Tag tag : originalTagList){
			// Names clash case-insensitively with existing IxleriaDashboard tags; on a clash the
			// entered name is cleared and save stays as it was.
			if(tag.getName().equalsIgnoreCase(tagToBeCopied.getNewName()) && tag.getProduct().getName().equals("IxleriaDashboard")) {
				WebUtil.showErrorbox("Messages.tag-name-change", "", true);
				tagToBeCopied.setStatusIconUrl(ELFunctions.getImageURLWithoutSize("critical"));
				tagToBeCopied.setNewName("");
				return;
			}
		}
		tagToBeCopied.setMergeLinkVisible(false);	
		// Enabling save does not mean every conflict is resolved; save() checks that again.
		saveDisabled = false;
		// The same instance as in conflictingTagList, so the contains() checks in
		// checkIfAllTagsResolved() find it.
		Tag copiedtag = tagToBeCopied;
		copiedtag.setNewTagName(tagToBeCopied.getNewName());
		copiedTags.add(copiedtag);
		copiedtag.setConflict(false);
		tagToBeCopied.setStatusIconUrl(ELFunctions.getImageURLWithoutSize("ok"));
		tagToBeCopied.setLinkDisbaled(true);
		tagToBeCopied.setTextboxisvisible(false);
		
	}
	
	@Command
	@NotifyChange({"conflictingTagList", "saveDisabled"})
	public void mergeOrImportTags(@BindingParam("comp") Tag tag) {
		this.saveDisabled = false;
		Tag globalTag = null;
	    // The label picks the branch; any other label skips both branches but still marks the row
	    // resolved below.
	    if (tag.getLabel().equals("Merge")) {
	        for(Tag gtag : conflictingTagList){
                if(gtag.getName() != null) {
                    if(gtag.getNameInLowerCase().equals(tag.getNameInLowerCase()) && gtag.getProduct().getName().equals("IxleriaDashboard")) {
                        globalTag = tag;
                        tag.setConflict(false);
                    }
                }

            }    
	        globalTag.setResources(tag.getResources());
	        mergedTags.add(globalTag);	        
	    }
	    
	    if (tag.getLabel().equals("Import")) {
	        for(Tag existingTag : originalTagList){
                // Compared case-sensitively here, unlike the case-insensitive check in getvalue().
                if(existingTag.getProduct().getName().equals("IxleriaDashboard") && existingTag.getName().equals(tag.getName())) {
                    WebUtil.showErrorbox("Messages.tag-already-exists", "", true);
                    return;
                }
            }    
	        importedTags.add(tag);
	        // A second import under the same name replaces the earlier map entry.
	        importTagsMap.put(tag.getName(), tag);
	    }
	    
		tag.setGlobaltag(false);
		tag.setLinkDisbaled(true);
		tag.setStatusIconUrl(ELFunctions.getImageURLWithoutSize("ok"));		
	}

	
	
	/**
	 * This method validates conflicting tags and checks if all tags resolved
	 * @return true if every non-global tag was copied, merged or imported
	 */
	private boolean checkIfAllTagsResolved() {
	    // Only tags with a name and a product other than IxleriaDashboard must be copied, merged or
	    // imported.
	    for(Tag tag : conflictingTagList){
	        //Skip for global tags
	        if(tag.getName() != null) {
	            if(!tag.getProduct().getName().equals("IxleriaDashboard")) {
	                if(!copiedTags.contains(tag) && !mergedTags.contains(tag) && !importedTags.contains(tag)) {
	                    return false;
	                }
	            }
	        }
	    }
	    return true;
	}
	
	/**
	 * This method is used to submit the copied and merge tags
	 * @param x the dialog window to close
	 * @throws RestException 
	 */
	@GlobalCommand
	@Command
	@NotifyChange("conflictingTagList")
	public void save(@BindingParam("comp") Window x) throws RestException {							
	    
	    //Check if all tags resolved
	    if( !checkIfAllTagsResolved() ) {
	        WebUtil.showErrorbox("Messages.resolve-tag-conflicts", "", true);
	        return;
	    }
	    
				//Importing copied tags
				RestResponse response = null;
				// Copied tags are sent in their own request, before merged and imported tags; an
				// error on the first stops the second.
				if(CollectionUtils.isNotEmpty(copiedTags)) {
			        response = CoreRestClient.getInstance().importTags(copiedTags);
	                if(response.getHttpReturnCode() ==  401) {
	                    WebUtil.showErrorbox("Messages.not-authorized", "", true);
	                    return; 
	                } else if(response.getHttpReturnCode() >= 400) {
	                    WebUtil.showErrorbox("Messages.tags-not-imported", "", true);
	                    return;
	                }
	            
				}
				//Importing merged and imported tags
				if(CollectionUtils.isNotEmpty(mergedTags) || CollectionUtils.isNotEmpty(importedTags)) {
		            List<Tag> finalImportList = new ArrayList<Tag>();
		            finalImportList.addAll(mergedTags);
	                finalImportList.addAll(importedTags);
	                response = CoreRestClient.getInstance().importTags(finalImportList);
	                // Any error code stops the save; a success falls through to the clear and
	                // redirect.
	                if(response.getHttpReturnCode() ==  401) {
	                    WebUtil.showErrorbox("Messages.not-authorized", "", true);
	                    return;
	                } else if(response.getHttpReturnCode() >= 400) {
	                    WebUtil.showErrorbox("Messages.tags-not-imported", "", true);
	                    return;
	                }
				}
			    conflictingTagList.clear();
	            x.detach();
				Executions.sendRedirect("");		
		
			
		
	}
	
	@Command
	public void close(@BindingParam("comp") Window x) {
		//loose all existing tags information from conflict tags
	        conflictingTagList.clear();
		    x.detach();
		    // Asks view models bound to a global "init" command to reload after the dialog is
		    // gone.
		    BindUtils.postGlobalCommand(null, null, "init", null);
	}
	
}
