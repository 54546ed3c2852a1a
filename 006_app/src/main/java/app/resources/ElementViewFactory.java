/*
 * Builds the row view for an ElementGroupModel with up to nine element slots. Each slot is filled
 * by the widget that matches its binder's element type, sized from the binder's item model and
 * wired to report clicks to the group's element click listener. createView wraps the group in an
 * ElementItemView, whose createLocationN and LayoutParams overrides look up binder index N-1 for
 * location N. bindElements pairs binders[i] with locationViews[i], so the binder array and the
 * location slots must stay index-aligned.
 */
package app.resources;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import uilib.components.QButton;
import uilib.components.QCheckBox;
import uilib.components.QIconFontView;
import uilib.components.QLoadingView;
import uilib.components.QProgressTextBarView;
import uilib.components.QRadioButton;
import uilib.components.QRatingBar;
import uilib.components.QSwitchCheckBox;
import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;

public class ElementViewFactory
{
    /**
     * Null data yields null. Any model that is not an ElementGroupModel throws a RuntimeException
     * naming its class, so callers must pass a group model.
     */
    public static View createView(Context context, ElementModel data)
    {
        ElementItemView view = null;
        if (data == null)
        {
            view = null;
        }
        else if (data instanceof ElementGroupModel)
        {
            view = new ElementItemView(context, (ElementGroupModel) data);
        }
        else
        {
            throw new RuntimeException("Need QElementItemModel:" + data.getClass().getName());
        }
        return view;
    }

    /**
     * Item view with nine fixed locations. mModel holds the group model, and locationViews keeps
     * the widget created for each location so that bindElements and onClick can reach it by binder
     * index.
     */
    private static class ElementItemView extends QAbsListRelativeItem<ElementModel>
    {
        /**
         * Slot i holds the widget for location i+1. It is null when binder i is null or has an
         * element type that creates no widget.
         */
        protected View[] locationViews;
        /**
         * Type id of the group this view was built for. bindElements ignores groups whose type id
         * differs, since their binders may call for other widgets.
         */
        private final int typeId;

        @Override
        protected void doUpdateUI(ElementModel oldObj)
        {
            // Despite its name, the argument is the group model to show. It is cast to
            // ElementGroupModel, so only group models may reach this view.
            bindElements((ElementGroupModel) oldObj);
        }

        public ElementItemView(Context context, ElementGroupModel data)
        {
            super(context, data);
            typeId = data.getTypeId();
        }

        @Override
        public ImageView getIconView()
        {
            // Only location 1 can supply the icon, and only when its widget is an ImageView;
            // otherwise the result is null.
            View iconView = null;
            if (locationViews != null && locationViews.length > 0)
            {
                iconView = locationViews[0];
            }
            return iconView != null && iconView instanceof ImageView ? (ImageView) iconView : null;
        }

        protected void bindElements(ElementGroupModel data)
        {
            // A group with a different type id is skipped entirely, so the widgets created at
            // construction are never bound to a mismatched set of binders.
            if (typeId == data.getTypeId())
            {
                ElementBinder[] binders = data.getBinders();
                ElementBinder binder;
                View view;
                // Each binder updates its own widget and clears its model's dirty flag, so
                // unchanged elements cost nothing on later passes. Null binders and empty slots
                // are skipped.
                for (int i = 0; i < binders.length; i++)
                {
                    binder = binders[i];
                    if (binder != null)
                    {
                        view = locationViews[i];
                        if (view != null)
                        {
                            binder.bindView(view);
                        }
                    }
                }
            }
        }

        @Override
        protected void initUILayout(Context context)
        {
            // The array is allocated before super.initUILayout so that any createLocationNView
            // call made during it has a slot to write into. Its nine slots match the nine location
            // callbacks.
            locationViews = new View[9];
            super.initUILayout(context);
        }

        @Override
        protected View createLocation1View()
        {
            // Each location callback passes the zero-based binder index and the one-based
            // location, and stores the result in the matching slot.
            locationViews[0] = createItemView(0, 1);
            return locationViews[0];
        }

        @Override
        protected View createLocation2View()
        {
            locationViews[1] = createItemView(1, 2);
            return locationViews[1];
        }

        @Override
        protected View createLocation3View()
        {
            locationViews[2] = createItemView(2, 3);
            return locationViews[2];
        }

        @Override
        protected View createLocation4View()
        {
            locationViews[3] = createItemView(3, 4);
            return locationViews[3];
        }

        @Override
        protected View createLocation5View()
        {
            locationViews[4] = createItemView(4, 5);
            return locationViews[4];
        }

        @Override
        protected View createLocation6View()
        {
            locationViews[5] = createItemView(5, 6);
            return locationViews[5];
        }

        @Override
        protected View createLocation7View()
        {
            locationViews[6] = createItemView(6, 7);
            return locationViews[6];
        }

        @Override
        protected View createLocation8View()
        {
            locationViews[7] = createItemView(7, 8);
            return locationViews[7];
        }

        @Override
        protected View createLocation9View()
        {
            locationViews[8] = createItemView(8, 9);
            return locationViews[8];
        }

        private View createItemView(final int index, int location)
        {
            // Reads the binder from the model the view was built with. A null binder leaves the
            // location empty, and null is stored in locationViews.
            final ElementBinder binder = ((ElementGroupModel) mModel).getBinders()[index];
            if (binder == null)
            {
                return null;
            }
            // the element type decides which widget is created
            switch (binder.elementType)
            {
                // For type 1 text, the style name is passed to the constructor, and single-line
                // models get an ellipsis at the end.
                case 1:
                    final QTextView textView = new QTextView(getContext(), ((TextElementBinder) binder).getModel().getTextStyleName());
                    if (((TextElementBinder) binder).getModel().isSingleLine())
                    {
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    // Ids combine a per-type base with the one-based location. For example, a text
                    // element at location 3 gets 0x60001000 | 3 = 0x60001003, so every widget id
                    // in a row is distinct.
                    textView.setId(0x60001000 | location);
                    if (binder.isClickable())
                    {
                        // The listener reads the group's click listener at click time, so a
                        // listener set after creation still applies. The reported action id comes
                        // from getActionId(index).
                        textView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (((ElementGroupModel) mModel).getElementClickListener() != null)
                                {
                                    ((ElementGroupModel) mModel).getElementClickListener().onElementClick(mModel, getActionId(index));
                                }
                            }
                        });
                    }
                    return textView;

                case 2:
                    final QButton button = new QButton(getContext());
                    button.setId(0x60002000 | location);
                    if (binder.isClickable())
                    {
                        button.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (((ElementGroupModel) mModel).getElementClickListener() != null)
                                {
                                    ((ElementGroupModel) mModel).getElementClickListener().onElementClick(mModel, getActionId(index));
                                }
                            }
                        });
                    }
                    return button;

                case 3:
                    final QIconFontView iconFontView = new QIconFontView(getContext());
                    iconFontView.setId(0x60003000 | location);
                    if (binder.isClickable())
                    {
                        iconFontView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (((ElementGroupModel) mModel).getElementClickListener() != null)
                                {
                                    ((ElementGroupModel) mModel).getElementClickListener().onElementClick(mModel, getActionId(index));
                                }
                            }
                        });
                    }
                    return iconFontView;

                case 4:
                    // For type 4 switches, the style is fixed when the widget is created;
                    // SwitchElementBinder.bindView never sets it again.
                    SwitchModel switchModel = ((SwitchElementBinder) binder).getModel();
                    final QSwitchCheckBox switchBox = new QSwitchCheckBox(getContext(), switchModel.getStyle());
                    switchBox.setId(0x60004000 | location);
                    if (binder.isClickable())
                    {
                        switchBox.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Looks up the binder again by index at click time. With
                                // auto-toggle on, it copies the widget's current checked state
                                // into the model before the listener runs, so the listener sees
                                // the updated model.
                                SwitchModel switchModel = ((SwitchElementBinder) ((ElementGroupModel) mModel).getBinders()[index]).getModel();
                                if (switchModel.isAutoToggleOnClick())
                                {
                                    switchModel.setSwitchOn(switchBox.isChecked());
                                }
                                if (((ElementGroupModel) mModel).getElementClickListener() != null)
                                {
                                    ((ElementGroupModel) mModel).getElementClickListener().onElementClick(mModel, getActionId(index));
                                }
                            }
                        });
                    }
                    return switchBox;
                case 5:
                    final QCheckBox checkBox = new QCheckBox(getContext());
                    checkBox.setId(0x60005000 | location);
                    if (binder.isClickable())
                    {
                        checkBox.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Same order as the switch: with auto-toggle on, the model takes
                                // the checkbox's checked state first, then the group listener is
                                // told.
                                CheckBoxModel checkModel = ((CheckBoxElementBinder) ((ElementGroupModel) mModel).getBinders()[index]).getModel();
                                if (checkModel.isAutoToggleOnClick())
                                {
                                    checkModel.setChecked(checkBox.isChecked());
                                }
                                if (((ElementGroupModel) mModel).getElementClickListener() != null)
                                {
                                    ((ElementGroupModel) mModel).getElementClickListener().onElementClick(mModel, getActionId(index));
                                }
                            }
                        });
                    }
                    // Once the checkbox has a View parent at a pre-draw pass, the parent's whole
                    // area, measured at that moment, is delegated to the checkbox so taps anywhere
                    // on the parent reach it. The listener then removes itself. Returning true
                    // lets the draw go ahead, and until a parent exists the listener keeps
                    // waiting.
                    checkBox.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                    {
                        @Override
                        public boolean onPreDraw()
                        {
                            if (checkBox.getParent() != null && checkBox.getParent() instanceof View)
                            {
                                View parentView = (View) checkBox.getParent();
                                Rect rect = new Rect(0, 0, parentView.getWidth(), parentView.getHeight());
                                parentView.setTouchDelegate(new TouchDelegate(rect, checkBox));
                                checkBox.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            return true;
                        }
                    });
                    return checkBox;
                case 6:
                    final QProgressTextBarView progressBar = new QProgressTextBarView(getContext());
                    progressBar.setId(0x60007000 | location);
                    if (binder.isClickable())
                    {
                        progressBar.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (((ElementGroupModel) mModel).getElementClickListener() != null)
                                {
                                    ((ElementGroupModel) mModel).getElementClickListener().onElementClick(mModel, getActionId(index));
                                }
                            }
                        });
                    }
                    return progressBar;
                case 7:
                    final QRatingBar ratingBar = new QRatingBar(getContext());
                    ratingBar.setId(0x60008000 | location);
                    if (binder.isClickable())
                    {
                        ratingBar.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (((ElementGroupModel) mModel).getElementClickListener() != null)
                                {
                                    ((ElementGroupModel) mModel).getElementClickListener().onElementClick(mModel, getActionId(index));
                                }
                            }
                        });
                    }
                    return ratingBar;
                case 8:
                    final QRadioButton radioButton = new QRadioButton(getContext());
                    radioButton.setId(0x60006000 | location);
                    if (binder.isClickable())
                    {
                        radioButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if (((ElementGroupModel) mModel).getElementClickListener() != null)
                                {
                                    ((ElementGroupModel) mModel).getElementClickListener().onElementClick(mModel, getActionId(index));
                                }
                            }
                        });
                    }
                    return radioButton;
                case 9:
                    // The type 9 loading view gets no click listener and starts rotating as soon
                    // as it is created, before any bind.
                    QLoadingView loadingView = new QLoadingView(getContext(), 2);
                    loadingView.setId(0x60009000 | location);
                    loadingView.startRotationAnimation();
                    return loadingView;
                // Unknown element types leave the location empty.
                default:
                    break;

            }
            return null;
        }

        @Override
        protected RelativeLayout.LayoutParams createLocation1LayoutParams()
        {
            ItemModel model = getElementModel(0, (ElementGroupModel) mModel);
            // A zero width or height in the item model, or no model at all, falls back to
            // WRAP_CONTENT. For example, width 0 and height 48 gives WRAP_CONTENT by 48.
            int width = model != null && model.getWidth() != 0 ? model.getWidth() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            int height = model != null && model.getHeight() != 0 ? model.getHeight() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            return new RelativeLayout.LayoutParams(width, height);
        }

        @Override
        protected RelativeLayout.LayoutParams createLocation2LayoutParams()
        {
            return createLayoutParams(1);
        }

        @Override
        protected RelativeLayout.LayoutParams createLocation3LayoutParams()
        {
            return createLayoutParams(2);
        }

        @Override
        protected RelativeLayout.LayoutParams createLocation4LayoutParams()
        {
            return createLayoutParams(3);
        }

        @Override
        protected RelativeLayout.LayoutParams createLocation5LayoutParams()
        {
            return createLayoutParams(4);
        }

        @Override
        protected RelativeLayout.LayoutParams createLocation6LayoutParams()
        {
            return createLayoutParams(5);
        }

        @Override
        protected RelativeLayout.LayoutParams createLocation7LayoutParams()
        {
            ItemModel model = getElementModel(6, (ElementGroupModel) mModel);
            int width = model != null && model.getWidth() != 0 ? model.getWidth() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            int height = model != null && model.getHeight() != 0 ? model.getHeight() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Location 7 also gets one RelativeLayout rule: CENTER_VERTICAL, unless the item model
            // gives a non-zero rule.
            int rules = model != null && model.getLayoutRule() != 0 ? model.getLayoutRule() : RelativeLayout.CENTER_VERTICAL;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(rules);
            return params;
        }

        @Override
        protected RelativeLayout.LayoutParams createLocation8LayoutParams()
        {
            return createLayoutParams(7);
        }

        @Override
        protected RelativeLayout.LayoutParams createLocation9LayoutParams()
        {
            return createLayoutParams(8);
        }

        private ItemModel getElementModel(int index, ElementGroupModel groupModel)
        {
            // The index must lie within the binders array. A null binder yields a null model, so
            // callers fall back to default sizes.
            ElementBinder binder = groupModel.getBinders()[index];
            return binder != null ? binder.itemModel : null;
        }

        @Override
        public void onClick(View v)
        {
            // Every item model with a listener gets the widget at the same index before the base
            // click handling runs. RadioElementBinder relies on this to toggle its radio.
            for (int i = 0; i < ((ElementGroupModel) mModel).getBinders().length; i++)
            {
                ItemModel model = getElementModel(i, (ElementGroupModel) mModel);
                if (model != null && model.getListener() != null)
                {
                    model.getListener().onClick(locationViews[i]);
                }
            }
            super.onClick(v);
        }

        private int getActionId(int index)
        {
            // Maps binder index to the action id passed to the element click listener. Indexes 0
            // to 5 give 1001 to 1006 and index 6 gives 1, while indexes 7 and 8 keep -1, so an
            // element at location 8 or 9 reports -1.
            int actionId = -1;
            switch (index)
            {
                case 0:
                    actionId = 1001;
                    break;
                case 1:
                    actionId = 1002;
                    break;
                case 2:
                    actionId = 1003;
                    break;
                case 3:
                    actionId = 1004;
                    break;
                case 4:
                    actionId = 1005;
                    break;
                case 5:
                    actionId = 1006;
                    break;
                case 6:
                    actionId = 1;
                    break;
                default:
                    break;
            }
            return actionId;
        }

        private RelativeLayout.LayoutParams createLayoutParams(int index)
        {
            // Shared by locations 2 to 6, 8 and 9. It uses the same zero-size fallback as location
            // 1 and adds no rules.
            ItemModel model = getElementModel(index, (ElementGroupModel) mModel);
            int width = model != null && model.getWidth() != 0 ? model.getWidth() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            int height = model != null && model.getHeight() != 0 ? model.getHeight() : RelativeLayout.LayoutParams.WRAP_CONTENT;
            return new RelativeLayout.LayoutParams(width, height);

        }

    }

}
